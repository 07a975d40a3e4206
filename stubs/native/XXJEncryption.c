/*
 * Stand-in for libXXJEncryption, the native cipher behind
 * com.nd.hairdressing.common.jni.Encryption (xxjEncrypt / xxjDecrpyt).
 * A small reversible cipher: each byte is XORed with a keystream (xorshift32 from a fixed key)
 * and chained to the previous cipher byte, so decrypt(encrypt(x)) == x and the two directions
 * differ. The result has the length of the source; it is returned as a new byte[] and, when
 * desbuffer holds at least that many bytes, also written into it.
 */
#include <jni.h>
#include <stdlib.h>

#define XXJ_KEY 0x5A17C3E9u
#define XXJ_IV 0x6Bu

static unsigned int next_key(unsigned int *s)
{
	*s ^= *s << 13;
	*s ^= *s >> 17;
	*s ^= *s << 5;
	return *s >> 24;
}

static jbyteArray run(JNIEnv *env, jbyteArray src, jint srclen, jbyteArray des, jint deslen, int encrypt)
{
	jsize n, i;
	unsigned int state = XXJ_KEY;
	unsigned char prev = XXJ_IV;
	unsigned char *buf;
	jbyteArray out;

	if (src == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, src);
	if (srclen >= 0 && srclen < n)
		n = srclen;
	buf = malloc(n > 0 ? n : 1);
	if (buf == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, src, 0, n, (jbyte *)buf);
	for (i = 0; i < n; i++) {
		unsigned char k = (unsigned char)next_key(&state);
		unsigned char c = buf[i];
		if (encrypt) {
			buf[i] = (unsigned char)((c ^ k) + prev);
			prev = buf[i];
		} else {
			buf[i] = (unsigned char)((unsigned char)(c - prev) ^ k);
			prev = c;
		}
	}
	out = (*env)->NewByteArray(env, n);
	if (out != NULL)
		(*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)buf);
	if (des != NULL && deslen >= n && (*env)->GetArrayLength(env, des) >= n)
		(*env)->SetByteArrayRegion(env, des, 0, n, (jbyte *)buf);
	free(buf);
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_nd_hairdressing_common_jni_Encryption_xxjEncrypt(JNIEnv *env,
		jobject self, jbyteArray src, jint srclen, jbyteArray des, jint deslen)
{
	return run(env, src, srclen, des, deslen, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_nd_hairdressing_common_jni_Encryption_xxjDecrpyt(JNIEnv *env,
		jobject self, jbyteArray src, jint srclen, jbyteArray des, jint deslen)
{
	return run(env, src, srclen, des, deslen, 0);
}
