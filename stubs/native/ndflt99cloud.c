/*
 * Stand-in for libndflt99cloud, the image-filter renderer behind cn.nd.imgfilterdemo.LibNDFilterCloud.
 * Plain: ifxStart opens a session and returns its handle (a small int from a table, -1 when
 * full); ifxLoad remembers the source image, ifxProcessing the filter (0..8), ifxSave writes the
 * image to the path given (a copy of the source), ifxStop frees the handle. 0 means success,
 * -1 failure. The address/port given to ifxStart is only kept.
 */
#include <jni.h>
#include <limits.h>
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
	strcpy(s->source, path);
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_nd_imgfilterdemo_LibNDFilterCloud_ifxProcessing(JNIEnv *env, jclass cls,
		jint bInplace, jint mode, jboolean realbutton)
{
	struct session *s = get(bInplace);

	if (s == NULL || s->source[0] == '\0' || mode < 0 || mode >= FILTER_COUNT)
		return -1;
	s->filter = mode;
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_nd_imgfilterdemo_LibNDFilterCloud_ifxSave(JNIEnv *env, jclass cls,
		jint ifilter, jstring name)
{
	struct session *s = get(ifilter);
	char path[PATH_MAX], buf[8192];
	FILE *in, *out;
	size_t n;
	int rc = 0;

	if (s == NULL || s->source[0] == '\0' || copy_string(env, name, path, sizeof(path)) != 0)
		return -1;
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
	if (get(mod) != NULL)
		sessions[mod - 1].used = 0;
	pthread_mutex_unlock(&lock);
}
