/*
 * Stand-in for libSeldeliaSonicSimple, the native part of the com.seldelia.sonic ultrasonic
 * detector:
 *  - VALUE.freqs() of com.seldelia.sonic.simple and .complex: the tone table, NO_FREQ = 18 tones
 *    from 18992 Hz in 125 Hz steps (the spacing of complex.VALUE's defaults).
 *  - com.seldelia.sonic.utils.FFT: init/doFFT/freqSeq/uninit, a radix-2 FFT of the first BUFFERSIZE
 *    samples at 44100 Hz; freqSeq gives, for each frequency asked, its level in dB
 *    (20*log10 of the amplitude in sample units, the larger of the two bins around it; -inf for
 *    silence) in the last buffer, so the detectors' argmax picks the strongest tone.
 *  - com.seldelia.sonic.simple.SignalDecoder: init/uninit/setNextCode. A code is sent as tone
 *    indexes, each one different from the one before (the detector passes on only changes):
 *    index 0 starts a message, then five symbols follow, each carrying 4 bits like the complex
 *    decoder's: index c after index p carries c - 1 - (c > p ? 1 : 0) (so the first one, after
 *    0, is c - 2). The symbols are four nibbles of the zone id, high first, and a check nibble
 *    (sum of the four mod 16). setNextCode returns the zone id (0..65535) when the fifth symbol
 *    completes a message whose check matches, else -1.
 * Handles given to Java are small ints (1..MAX_HANDLES) from tables, never pointers.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>

#define NO_FREQ 18
#define INIT_FREQ 18992
#define FREQ_INTERVAL 125
#define SAMPLING_RATE 44100.0
#define MAX_HANDLES 16
#define SYMBOLS 5

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ---- tone table ---- */

static jintArray freqs(JNIEnv *env)
{
	jint table[NO_FREQ];
	jintArray out;
	int i;

	for (i = 0; i < NO_FREQ; i++)
		table[i] = INIT_FREQ + i * FREQ_INTERVAL;
	out = (*env)->NewIntArray(env, NO_FREQ);
	if (out != NULL)
		(*env)->SetIntArrayRegion(env, out, 0, NO_FREQ, table);
	return out;
}

JNIEXPORT jintArray JNICALL Java_com_seldelia_sonic_simple_VALUE_freqs(JNIEnv *env, jclass cls)
{
	return freqs(env);
}

JNIEXPORT jintArray JNICALL Java_com_seldelia_sonic_complex_VALUE_freqs(JNIEnv *env, jclass cls)
{
	return freqs(env);
}

/* ---- FFT ---- */

struct fft {
	int size;
	double *re, *im, *mag; /* mag: amplitude of bins 0..size/2 of the last buffer */
};

static struct fft *ffts[MAX_HANDLES];

static struct fft *fft_get(jint handle)
{
	if (handle < 1 || handle > MAX_HANDLES)
		return NULL;
	return ffts[handle - 1];
}

JNIEXPORT jint JNICALL Java_com_seldelia_sonic_utils_FFT_init(JNIEnv *env, jobject self,
		jobject context, jint size, jstring key)
{
	struct fft *f;
	int i, handle = 0;

	if (size < 2 || (size & (size - 1)) != 0)
		return 0;
	f = calloc(1, sizeof(*f));
	if (f == NULL)
		return 0;
	f->size = size;
	f->re = calloc(size, sizeof(double));
	f->im = calloc(size, sizeof(double));
	f->mag = calloc(size / 2 + 1, sizeof(double));
	if (f->re == NULL || f->im == NULL || f->mag == NULL) {
		free(f->re);
		free(f->im);
		free(f->mag);
		free(f);
		return 0;
	}
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_HANDLES; i++) {
		if (ffts[i] == NULL) {
			ffts[i] = f;
			handle = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	if (handle == 0) {
		free(f->re);
		free(f->im);
		free(f->mag);
		free(f);
	}
	return handle;
}

JNIEXPORT void JNICALL Java_com_seldelia_sonic_utils_FFT_uninit(JNIEnv *env, jobject self, jint handle)
{
	struct fft *f;

	pthread_mutex_lock(&lock);
	f = fft_get(handle);
	if (f != NULL)
		ffts[handle - 1] = NULL;
	pthread_mutex_unlock(&lock);
	if (f != NULL) {
		free(f->re);
		free(f->im);
		free(f->mag);
		free(f);
	}
}

/* in-place iterative radix-2 FFT */
static void transform(double *re, double *im, int n)
{
	int i, j, k, len;

	for (i = 1, j = 0; i < n; i++) {
		int bit = n >> 1;
		for (; j & bit; bit >>= 1)
			j ^= bit;
		j ^= bit;
		if (i < j) {
			double t = re[i]; re[i] = re[j]; re[j] = t;
			t = im[i]; im[i] = im[j]; im[j] = t;
		}
	}
	for (len = 2; len <= n; len <<= 1) {
		double a = -2.0 * M_PI / len;
		double wr = cos(a), wi = sin(a);
		for (i = 0; i < n; i += len) {
			double cr = 1.0, ci = 0.0;
			for (k = 0; k < len / 2; k++) {
				int p = i + k, q = i + k + len / 2;
				double tr = re[q] * cr - im[q] * ci;
				double ti = re[q] * ci + im[q] * cr;
				double nr;
				re[q] = re[p] - tr;
				im[q] = im[p] - ti;
				re[p] += tr;
				im[p] += ti;
				nr = cr * wr - ci * wi;
				ci = cr * wi + ci * wr;
				cr = nr;
			}
		}
	}
}

/* Uses the first size samples of Re (zero-padded when shorter); Re itself is left unchanged. */
JNIEXPORT void JNICALL Java_com_seldelia_sonic_utils_FFT_doFFT(JNIEnv *env, jobject self,
		jint handle, jdoubleArray samples)
{
	struct fft *f = fft_get(handle);
	jsize n;
	int i;

	if (f == NULL || samples == NULL)
		return;
	n = (*env)->GetArrayLength(env, samples);
	if (n > f->size)
		n = f->size;
	for (i = 0; i < f->size; i++) {
		f->re[i] = 0.0;
		f->im[i] = 0.0;
	}
	(*env)->GetDoubleArrayRegion(env, samples, 0, n, f->re);
	transform(f->re, f->im, f->size);
	for (i = 0; i <= f->size / 2; i++)
		f->mag[i] = 2.0 * sqrt(f->re[i] * f->re[i] + f->im[i] * f->im[i]) / f->size;
}

JNIEXPORT jdoubleArray JNICALL Java_com_seldelia_sonic_utils_FFT_freqSeq(JNIEnv *env, jobject self,
		jint handle, jintArray freqSeq)
{
	struct fft *f = fft_get(handle);
	jsize n, i;
	jint *freq;
	double *level;
	jdoubleArray out;

	if (f == NULL || freqSeq == NULL)
		return (*env)->NewDoubleArray(env, 0);
	n = (*env)->GetArrayLength(env, freqSeq);
	freq = malloc((n > 0 ? n : 1) * sizeof(jint));
	level = malloc((n > 0 ? n : 1) * sizeof(double));
	if (freq == NULL || level == NULL) {
		free(freq);
		free(level);
		return NULL;
	}
	(*env)->GetIntArrayRegion(env, freqSeq, 0, n, freq);
	for (i = 0; i < n; i++) {
		double bin = freq[i] * f->size / SAMPLING_RATE;
		int lo = (int)floor(bin);
		double amp = -1.0;
		if (lo >= 0 && lo <= f->size / 2)
			amp = f->mag[lo];
		if (lo + 1 >= 0 && lo + 1 <= f->size / 2 && f->mag[lo + 1] > amp)
			amp = f->mag[lo + 1];
		level[i] = amp > 0.0 ? 20.0 * log10(amp) : -INFINITY;
	}
	out = (*env)->NewDoubleArray(env, n);
	if (out != NULL)
		(*env)->SetDoubleArrayRegion(env, out, 0, n, level);
	free(freq);
	free(level);
	return out;
}

/* ---- simple SignalDecoder ---- */

struct decoder {
	int used;
	int count;      /* symbols received in the current message; -1 while waiting for index 0 */
	int prev;       /* previous tone index */
	int values[SYMBOLS];
};

static struct decoder decoders[MAX_HANDLES];

static struct decoder *decoder_get(jint handle)
{
	if (handle < 1 || handle > MAX_HANDLES || !decoders[handle - 1].used)
		return NULL;
	return &decoders[handle - 1];
}

JNIEXPORT jint JNICALL Java_com_seldelia_sonic_simple_SignalDecoder_init(JNIEnv *env, jobject self,
		jobject context, jstring appSign)
{
	int i, handle = 0;

	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_HANDLES; i++) {
		if (!decoders[i].used) {
			decoders[i].used = 1;
			decoders[i].count = -1;
			decoders[i].prev = 0;
			handle = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return handle;
}

JNIEXPORT void JNICALL Java_com_seldelia_sonic_simple_SignalDecoder_uninit(JNIEnv *env, jobject self,
		jint handle)
{
	pthread_mutex_lock(&lock);
	if (decoder_get(handle) != NULL)
		decoders[handle - 1].used = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_seldelia_sonic_simple_SignalDecoder_setNextCode(JNIEnv *env, jobject self,
		jint handle, jint code)
{
	struct decoder *d = decoder_get(handle);
	int i, check = 0, id = 0;

	if (d == NULL)
		return -1;
	if (code == 0) {
		d->count = 0;
		d->prev = 0;
		return -1;
	}
	if (code < 0 || code >= NO_FREQ) {
		d->count = -1;
		return -1;
	}
	if (d->count < 0 || code == d->prev)
		return -1;
	d->values[d->count++] = code - 1 - (code > d->prev ? 1 : 0);
	d->prev = code;
	if (d->count < SYMBOLS)
		return -1;
	d->count = -1;
	for (i = 0; i < SYMBOLS - 1; i++) {
		id = (id << 4) | d->values[i];
		check += d->values[i];
	}
	return (check & 15) == d->values[SYMBOLS - 1] ? id : -1;
}
