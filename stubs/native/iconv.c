/*
 * Stand-in for libiconv as loaded by com.seldelia.barcode.KWBarcodeEngine
 * (System.loadLibrary("iconv")): nothing in it is called, so the library is empty.
 */
