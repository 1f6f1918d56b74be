#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks each AAR that copy-dependencies
# left in target/aars, puts its classes on the class path (test-only ones on the test class path),
# runs aapt once over the app's and the libraries' resources, so that every library finds its own R,
# and writes the test_config.properties through which Robolectric reads the app's resources.
# With an argument, only R (into that folder) is made: a quick check of the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $name in androidx.test*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    mkdir -p "$dest"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
    done
  fi
  case $name in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
gen=${1:-$T/generated-sources/r}
rm -rf "$gen" && mkdir -p "$gen"
out=$T/resources.apk
[ $# -gt 0 ] && out=$gen/resources.apk
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J "$gen" -F "$out" --extra-packages "$extra"
[ $# -gt 0 ] && exit 0
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/$out
android_custom_package=personal.medication.diary.android
PROPS
