/*
 * Stand-in for libndflt99cloud, the image-filter renderer behind cn.nd.imgfilterdemo.LibNDFilterCloud.
 * ifxStart opens a session and returns its handle (a small int from a table, -1 when full);
 * ifxLoad remembers the source image, ifxProcessing renders one of the nine filters (0..8: retro,
 * sweet, sweet 2, classic lomo, japanese style, yunduan, face beauty, pink lady, yichujifa) as a colour
 * transform of the source's pixels, and ifxSave writes the rendered image as JPEG to the path given
 * (a copy of the source while no filter has been rendered); ifxStop frees the handle. Decoding and
 * encoding are handed on to the platform (android.graphics.BitmapFactory / Bitmap) through JNI.
 * 0 means success, -1 failure. The address/port given to ifxStart is only kept.
 */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#define MAX_SESSIONS 8
#define FILTER_COUNT 9

struct session {
	int used;
	int filter;
	int port;
	char server[256];
	char source[PATH_MAX];
	jobject result; /* global ref of the rendered android.graphics.Bitmap, or NULL */
};

/* saturation, contrast, then added red, green, blue; sepia and vignette flags */
static const struct tone {
	float sat, contrast;
	int add[3];
	int sepia, vignette;
} tones[FILTER_COUNT] = {
	{ 1.0f, 1.05f, { 0, 0, 0 }, 1, 0 },	/* retro */
	{ 1.1f, 0.95f, { 20, 5, 15 }, 0, 0 },	/* sweet */
	{ 0.9f, 0.9f, { 30, 15, 25 }, 0, 0 },	/* sweet 2 */
	{ 1.3f, 1.3f, { 0, 0, 0 }, 0, 1 },	/* classic lomo */
	{ 0.7f, 0.85f, { 15, 20, 25 }, 0, 0 },	/* japanese style */
	{ 0.8f, 0.8f, { 35, 35, 40 }, 0, 0 },	/* yunduan (cloud) */
	{ 1.0f, 0.9f, { 25, 20, 20 }, 0, 0 },	/* face beauty */
	{ 1.0f, 1.0f, { 40, 0, 25 }, 0, 0 },	/* pink lady */
	{ 1.4f, 1.5f, { 0, 0, 0 }, 0, 0 },	/* yichujifa (high contrast) */
};

static struct session sessions[MAX_SESSIONS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* handles are 1..MAX_SESSIONS */
static struct session *get(jint handle)
{
	if (handle < 1 || handle > MAX_SESSIONS || !sessions[handle - 1].used)
		return NULL;
	return &sessions[handle - 1];
}

static int copy_string(JNIEnv *env, jstring s, char *dst, size_t size)
{
	const char *chars;

	if (s == NULL)
		return -1;
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	if (chars == NULL)
		return -1;
	if (strlen(chars) >= size) {
		(*env)->ReleaseStringUTFChars(env, s, chars);
		return -1;
	}
	strcpy(dst, chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return 0;
}

static int clamp(float v)
{
	return v < 0 ? 0 : v > 255 ? 255 : (int) v;
}

static void render(jint *px, int w, int h, const struct tone *t)
{
	float cx = w / 2.0f, cy = h / 2.0f, far = cx * cx + cy * cy;
	int x, y, i;

	for (y = 0; y < h; y++) {
		for (x = 0; x < w; x++) {
			jint p = px[y * w + x];
			float c[3] = { (p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff };
			float gray = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
			float keep = t->vignette ? 1 - 0.5f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far : 1;

			if (t->sepia) {
				float r = c[0], g = c[1], b = c[2];
				c[0] = 0.393f * r + 0.769f * g + 0.189f * b;
				c[1] = 0.349f * r + 0.686f * g + 0.168f * b;
				c[2] = 0.272f * r + 0.534f * g + 0.131f * b;
				gray = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
			}
			for (i = 0; i < 3; i++) {
				float v = gray + (c[i] - gray) * t->sat;
				v = (v - 128) * t->contrast + 128 + t->add[i];
				c[i] = v * keep;
			}
			px[y * w + x] = (p & 0xff000000) | clamp(c[0]) << 16 | clamp(c[1]) << 8 | clamp(c[2]);
		}
	}
}

/* Drops the session's rendered image; the caller holds the lock. */
static void drop_result(JNIEnv *env, struct session *s)
{
	if (s->result != NULL) {
		(*env)->DeleteGlobalRef(env, s->result);
		s->result = NULL;
	}
}

JNIEXPORT jint JNICALL Java_cn_nd_imgfilterdemo_LibNDFilterCloud_ifxStart(JNIEnv *env, jclass cls,
		jstring certkey, jint filter)
{
	int i, handle = -1;

	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_SESSIONS; i++) {
		if (!sessions[i].used) {
			memset(&sessions[i], 0, sizeof(sessions[i]));
			sessions[i].used = 1;
			sessions[i].filter = -1;
			sessions[i].port = filter;
			copy_string(env, certkey, sessions[i].server, sizeof(sessions[i].server));
			handle = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return handle;
}

JNIEXPORT jint JNICALL Java_cn_nd_imgfilterdemo_LibNDFilterCloud_ifxLoad(JNIEnv *env, jclass cls,
		jint ifilter, jstring name)
{
	struct session *s = get(ifilter);
	char path[PATH_MAX];
	FILE *f;

	if (s == NULL || copy_string(env, name, path, sizeof(path)) != 0)
		return -1;
	f = fopen(path, "rb");
	if (f == NULL)
		return -1;
	fclose(f);
	pthread_mutex_lock(&lock);
	strcpy(s->source, path);
	drop_result(env, s);
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Clears a pending Java exception; returns 1 if there was one. */
static int failed(JNIEnv *env)
{
	if (!(*env)->ExceptionCheck(env))
		return 0;
	(*env)->ExceptionClear(env);
	return 1;
}

JNIEXPORT jint JNICALL Java_cn_nd_imgfilterdemo_LibNDFilterCloud_ifxProcessing(JNIEnv *env, jclass cls,
		jint bInplace, jint mode, jboolean realbutton)
{
	struct session *s = get(bInplace);
	jclass factory, bitmap, config;
	jobject src, out, argb;
	jintArray pixels;
	jint *px;
	jstring path;
	int w, h;

	if (s == NULL || s->source[0] == '\0' || mode < 0 || mode >= FILTER_COUNT)
		return -1;
	factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
	bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
	config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	if (failed(env) || (path = (*env)->NewStringUTF(env, s->source)) == NULL)
		return -1;
	src = (*env)->CallStaticObjectMethod(env, factory, (*env)->GetStaticMethodID(env, factory, "decodeFile",
			"(Ljava/lang/String;)Landroid/graphics/Bitmap;"), path);
	if (failed(env) || src == NULL)
		return -1;
	w = (*env)->CallIntMethod(env, src, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
	h = (*env)->CallIntMethod(env, src, (*env)->GetMethodID(env, bitmap, "getHeight", "()I"));
	if (failed(env) || w <= 0 || h <= 0 || (pixels = (*env)->NewIntArray(env, w * h)) == NULL) {
		failed(env);
		return -1;
	}
	(*env)->CallVoidMethod(env, src, (*env)->GetMethodID(env, bitmap, "getPixels", "([IIIIIII)V"),
			pixels, 0, w, 0, 0, w, h);
	if (failed(env) || (px = (*env)->GetIntArrayElements(env, pixels, NULL)) == NULL)
		return -1;
	render(px, w, h, &tones[mode]);
	(*env)->ReleaseIntArrayElements(env, pixels, px, 0);
	argb = (*env)->GetStaticObjectField(env, config, (*env)->GetStaticFieldID(env, config, "ARGB_8888",
			"Landroid/graphics/Bitmap$Config;"));
	out = (*env)->CallStaticObjectMethod(env, bitmap, (*env)->GetStaticMethodID(env, bitmap, "createBitmap",
			"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), pixels, w, h, argb);
	if (failed(env) || out == NULL)
		return -1;
	pthread_mutex_lock(&lock);
	drop_result(env, s);
	s->result = (*env)->NewGlobalRef(env, out);
	s->filter = mode;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Writes the rendered image as JPEG. */
static int save_result(JNIEnv *env, jobject result, jstring name)
{
	jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
	jclass format = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
	jclass stream = (*env)->FindClass(env, "java/io/FileOutputStream");
	jobject jpeg, out;
	jboolean ok;

	if (failed(env))
		return -1;
	out = (*env)->NewObject(env, stream, (*env)->GetMethodID(env, stream, "<init>", "(Ljava/lang/String;)V"), name);
	if (failed(env) || out == NULL)
		return -1;
	jpeg = (*env)->GetStaticObjectField(env, format, (*env)->GetStaticFieldID(env, format, "JPEG",
			"Landroid/graphics/Bitmap$CompressFormat;"));
	ok = (*env)->CallBooleanMethod(env, result, (*env)->GetMethodID(env, bitmap, "compress",
			"(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, 90, out);
	if (failed(env))
		ok = JNI_FALSE;
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "close", "()V"));
	return failed(env) || !ok ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_cn_nd_imgfilterdemo_LibNDFilterCloud_ifxSave(JNIEnv *env, jclass cls,
		jint ifilter, jstring name)
{
	struct session *s = get(ifilter);
	char path[PATH_MAX], buf[8192];
	FILE *in, *out;
	size_t n;
	int rc = 0;
	jobject result;

	if (s == NULL || s->source[0] == '\0' || copy_string(env, name, path, sizeof(path)) != 0)
		return -1;
	pthread_mutex_lock(&lock);
	result = s->result == NULL ? NULL : (*env)->NewLocalRef(env, s->result);
	pthread_mutex_unlock(&lock);
	if (result != NULL)
		return save_result(env, result, name);
	if (strcmp(path, s->source) == 0)
		return 0;
	in = fopen(s->source, "rb");
	if (in == NULL)
		return -1;
	out = fopen(path, "wb");
	if (out == NULL) {
		fclose(in);
		return -1;
	}
	while ((n = fread(buf, 1, sizeof(buf), in)) > 0) {
		if (fwrite(buf, 1, n, out) != n) {
			rc = -1;
			break;
		}
	}
	if (ferror(in))
		rc = -1;
	fclose(in);
	if (fclose(out) != 0)
		rc = -1;
	return rc;
}

JNIEXPORT void JNICALL Java_cn_nd_imgfilterdemo_LibNDFilterCloud_ifxStop(JNIEnv *env, jclass cls, jint mod)
{
	pthread_mutex_lock(&lock);
	if (get(mod) != NULL) {
		drop_result(env, &sessions[mod - 1]);
		sessions[mod - 1].used = 0;
	}
	pthread_mutex_unlock(&lock);
}
