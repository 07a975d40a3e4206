/*
 * Enumerates the filter styles as plain constants with no attached values.
 */
package cn.nd.imgfilterdemo;

enum fltType{
	RETRO,
	SWEET,
	SWEET2,
	CLASSICLOMO,
	JAPANESESTYLE,
	YUNDUAN,
	FACEBEAUTY,
	PINKLADY,
	YICHUJIFA,
}
