// Stand-in for RxImagePicker's picture sources (com.mlsdev.rximagepicker.Sources).
package com.mlsdev.rximagepicker;

public enum Sources {
    GALLERY, CAMERA
}
