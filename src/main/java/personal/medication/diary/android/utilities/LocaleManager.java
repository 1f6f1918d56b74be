package personal.medication.diary.android.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import personal.medication.diary.android.R;

/**
 * Applies the language stored under sp_language ("en", "nl", "hi", "gu", "zh" or "fr"): setLocale to a
 * screen in attachBaseContext, before the Application is at hand, so it reads the preferences file
 * itself; updateResources to the resources the app's contexts share, from MyApplication.
 */
public class LocaleManager {

    /**
     * @param context base context
     * @return a context whose resources use the stored language
     */
    public static Context setLocale(Context context) {
        return context.createConfigurationContext(configuration(context));
    }

    /**
     * Puts the stored language into the context's own resources. Called with the Application, these
     * are the resources that the app's contexts share, so services and receivers read it too.
     */
    public static void updateResources(Context context) {
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration(context), resources.getDisplayMetrics());
    }

    private static Configuration configuration(Context context) {
        String language = context.getSharedPreferences(context.getString(R.string.sp_file_name), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.sp_language), "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return configuration;
    }
}
