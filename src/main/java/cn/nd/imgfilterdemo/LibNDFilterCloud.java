/*
 * Loads the native library ndflt99cloud when the class first initializes and declares its entry
 * points, whose behaviour lives entirely in native code.
 */
package cn.nd.imgfilterdemo;

public class LibNDFilterCloud {
	static {
        System.loadLibrary("ndflt99cloud");
	}
    public static native int ifxLoad(int ifilter, String name);
    public static native int ifxSave(int ifilter, String name);
    public static native int ifxStart(String certkey, int filter);
    public static native int ifxProcessing(int bInplace, int mode, boolean realbutton);
    public static native void ifxStop(int mod);
}
