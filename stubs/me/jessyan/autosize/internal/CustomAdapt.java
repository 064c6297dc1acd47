// Replacement for AndroidAutoSize's CustomAdapt (not served): the interface the screens implement to
// name the width, in dp, that their layouts are designed for.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
