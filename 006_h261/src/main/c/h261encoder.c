/*
 * The native side of h261.NativeEncoder: H.261 encoding of I420 frames (QCIF or CIF), handed on to
 * libavcodec, and packetization into RTP payloads (RFC 4587: a 4-byte H.261 header, then data) of
 * at most 1456 bytes. A picture is split at its GOB start codes; a GOB too large for one packet is
 * cut at byte positions. One encoder per process: the state is global behind a mutex.
 */
#include <pthread.h>
#include <string.h>

#include <libavcodec/avcodec.h>
#include <libavutil/frame.h>

#include "h261_NativeEncoder.h"

#define MAX_PAYLOAD 1456
#define HEADER 4
#define QUANTIZER 8

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static AVCodecContext *ctx;
static AVFrame *frame;
static AVPacket *picture;
static int width, height, intra_next;
static long pts;
/* the encoded picture's packets: [start, end) in bits of picture->data */
static long starts[512], ends[512];
static int packets, next_packet;

static void close_encoder(void) {
    avcodec_free_context(&ctx);
    av_frame_free(&frame);
    av_packet_free(&picture);
    packets = next_packet = 0;
}

JNIEXPORT jboolean JNICALL Java_h261_NativeEncoder_initNativeEncoder(JNIEnv *env, jobject self, jint format) {
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_H261);
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    close_encoder();
    if (codec && (format == 0 || format == 1)) {
        width = format == 0 ? 176 : 352;
        height = format == 0 ? 144 : 288;
        ctx = avcodec_alloc_context3(codec);
        ctx->width = width;
        ctx->height = height;
        ctx->pix_fmt = AV_PIX_FMT_YUV420P;
        ctx->time_base = (AVRational) {1001, 30000};
        ctx->gop_size = 132; /* H.261 wants each macroblock intra-coded at least every 132 pictures */
        ctx->max_b_frames = 0;
        ctx->flags |= AV_CODEC_FLAG_QSCALE;
        frame = av_frame_alloc();
        picture = av_packet_alloc();
        frame->format = ctx->pix_fmt;
        frame->width = width;
        frame->height = height;
        if (avcodec_open2(ctx, codec, NULL) == 0 && av_frame_get_buffer(frame, 0) == 0) {
            ok = JNI_TRUE;
            intra_next = 1;
            pts = 0;
        } else {
            close_encoder();
        }
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_h261_NativeEncoder_closeNativeEncoder(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    close_encoder();
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_h261_NativeEncoder_setStillImage(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    intra_next = 1;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* Whether a start code (15 zeros, then a one) begins at this bit. */
static int start_code_at(const uint8_t *data, long bits, long bit) {
    int i;
    if (bit + 16 > bits) return 0;
    for (i = 0; i < 16; i++) {
        int b = (data[(bit + i) >> 3] >> (7 - ((bit + i) & 7))) & 1;
        if (b != (i == 15)) return 0;
    }
    return 1;
}

/* Splits the encoded picture into packets: whole GOBs while they fit, a large GOB in pieces. */
static void packetize(void) {
    long bits = (long) picture->size * 8, gob, bit;
    long bounds[64];
    int n = 0, i;
    bounds[n++] = 0;
    for (bit = 1; bit + 16 <= bits && n < 63; bit++) {
        if (start_code_at(picture->data, bits, bit)) bounds[n++] = bit;
    }
    bounds[n] = bits;
    packets = next_packet = 0;
    for (i = 0; i < n && packets < 512; i = (int) gob) {
        long start = bounds[i];
        int j = i + 1;
        /* add the following GOBs while the packet stays within the payload size */
        while (j < n && (bounds[j + 1] + 7) / 8 - start / 8 <= MAX_PAYLOAD - HEADER) j++;
        gob = j;
        if ((bounds[j] + 7) / 8 - start / 8 <= MAX_PAYLOAD - HEADER) {
            starts[packets] = start;
            ends[packets++] = bounds[j];
            continue;
        }
        /* one GOB larger than a packet: cut it at byte positions */
        while (start < bounds[j] && packets < 512) {
            long end = (start / 8 + MAX_PAYLOAD - HEADER) * 8;
            if (end > bounds[j]) end = bounds[j];
            starts[packets] = start;
            ends[packets++] = end;
            start = end;
        }
    }
}

/* Encodes one I420 frame; 0 when the encoder gave no picture. */
static int encode(const jbyte *in) {
    int y, ret;
    av_frame_make_writable(frame);
    for (y = 0; y < height; y++) memcpy(frame->data[0] + y * frame->linesize[0], in + y * width, width);
    for (y = 0; y < height / 2; y++) {
        memcpy(frame->data[1] + y * frame->linesize[1], in + width * height + y * (width / 2), width / 2);
        memcpy(frame->data[2] + y * frame->linesize[2], in + width * height * 5 / 4 + y * (width / 2), width / 2);
    }
    frame->pts = pts++;
    frame->quality = FF_QP2LAMBDA * QUANTIZER;
    frame->pict_type = intra_next ? AV_PICTURE_TYPE_I : AV_PICTURE_TYPE_NONE;
    intra_next = 0;
    av_packet_unref(picture);
    if (avcodec_send_frame(ctx, frame) < 0) return 0;
    ret = avcodec_receive_packet(ctx, picture);
    if (ret < 0 || picture->size == 0) return 0;
    packetize();
    return 1;
}

JNIEXPORT jint JNICALL Java_h261_NativeEncoder_encodeFrameNative(JNIEnv *env, jobject self, jbyteArray frameIn,
                                                                jbyteArray frameOut, jbooleanArray frameEnd) {
    jint length = 0;
    jboolean last = JNI_TRUE;
    pthread_mutex_lock(&lock);
    if (ctx && next_packet == packets) {
        /* no packet of the last picture is left: encode this frame */
        packets = next_packet = 0;
        if ((*env)->GetArrayLength(env, frameIn) >= width * height * 3 / 2) {
            jbyte *in = (*env)->GetByteArrayElements(env, frameIn, NULL);
            encode(in);
            (*env)->ReleaseByteArrayElements(env, frameIn, in, JNI_ABORT);
        }
    }
    if (next_packet < packets && (*env)->GetArrayLength(env, frameOut) >= MAX_PAYLOAD) {
        long start = starts[next_packet], end = ends[next_packet];
        int first = (int) (start / 8), bytes = (int) ((end + 7) / 8 - first);
        jbyte header[HEADER];
        /* SBIT, EBIT, I=0, V=1; GOBN, MBAP, QUANT and the motion vectors stay 0 */
        header[0] = (jbyte) (((start & 7) << 5) | (((8 - (end & 7)) & 7) << 2) | 1);
        header[1] = header[2] = header[3] = 0;
        (*env)->SetByteArrayRegion(env, frameOut, 0, HEADER, header);
        (*env)->SetByteArrayRegion(env, frameOut, HEADER, bytes, (const jbyte *) picture->data + first);
        length = HEADER + bytes;
        next_packet++;
        last = next_packet == packets ? JNI_TRUE : JNI_FALSE;
    }
    (*env)->SetBooleanArrayRegion(env, frameEnd, 0, 1, &last);
    pthread_mutex_unlock(&lock);
    return length;
}
