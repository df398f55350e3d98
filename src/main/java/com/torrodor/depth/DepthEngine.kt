/*
 * Estimates depth for Android bitmaps with an ONNX Runtime model at a fixed 392×392 resolution.
 * Construction first requires a valid license or an unexpired demo, then loads the model asset
 * (falling back to the FP32 one) and decides between FP16 and FP32 input. Each frame runs through
 * preprocess, which fills the instance's RGB and input buffers, then runModel, which reads those
 * buffers, then DepthPost post-processing, which reads rgbBuf as well. Because those buffers are
 * shared per instance, calls on one engine should not run concurrently. Timings and the precision
 * flag are published in companion fields that all instances share.
 */
package com.torrodor.depth

import ai.onnxruntime.OnnxJavaType
import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import ai.onnxruntime.TensorInfo
import ai.onnxruntime.platform.Fp16Conversions
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.torrodor.demo.DemoManager
import com.torrodor.security.SecurityManager
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import kotlin.math.min

/**
 * isDemo defaults to true when the package name contains "demo"; a caller may pass false, but init
 * still re-checks the package name.
 */
class DepthEngine(
    context: Context,
    modelAsset: String = MODEL_FP32,
    isDemo: Boolean = context.packageName.contains("demo")
) : AutoCloseable {

    /**
     * Holds the flag exactly as passed; the wider demo decision made in init is not stored here.
     */
    val isDemo: Boolean

    private val env: OrtEnvironment = OrtEnvironment.getEnvironment()

    private val session: OrtSession

    private val inputName: String

    val isFp16: Boolean
    
    /**
     * All three buffers hold 3 × 392 × 392 = 460,992 values in planar channel order and are reused
     * on every frame instead of being allocated per call.
     */
    private val inputFloatBuf = FloatBuffer.allocate(3 * RES * RES)
    private val inputShortBuf = ShortBuffer.allocate(3 * RES * RES)
    private val rgbBuf = FloatArray(3 * RES * RES)

    init {
        this.isDemo = isDemo
        // When neither the flag nor the package name marks a demo, two BuildConfig classes are
        // probed by reflection; any failure leaves the result false.
        var demoDetectado = isDemo || context.packageName.contains("demo")
        if (!demoDetectado) {
            var isDemoLib = false
            try {
                val clazz = Class.forName("com.torrodor.screenmirror.BuildConfig")
                isDemoLib = clazz.getField("IS_DEMO").getBoolean(null)
            } catch (e: Throwable) {}
            if (!isDemoLib) {
                try {
                    isDemoLib = Class.forName("com.suite3d.magic.demo.BuildConfig").getField("IS_DEMO").getBoolean(null)
                } catch (e: Throwable) {}
            }
            demoDetectado = isDemoLib
        }
        // A demo only counts while DemoManager reports it as not expired.
        val demoValida = demoDetectado && !DemoManager.INSTANCE.isDemoExpired(context)

        // Throwing here means no session is ever created, so the engine cannot be used without a
        // license or a valid demo.
        if (!SecurityManager.estaLicenciaValida(context) && !demoValida) {
            Log.e(TAG, "Bloqueo de seguridad: Licencia requerida para usar la IA 3D.")
            throw SecurityException("Licencia requerida para inicializar el motor de profundidad 3D.")
        }

        var assetUsed = modelAsset
        // Fallback: si el modelo pedido no existe, usar FP32.
        try {
            // This opens the asset only to test that it exists; any exception switches to
            // MODEL_FP32.
            context.assets.open(assetUsed).close()
        } catch (e: Exception) {
            assetUsed = MODEL_FP32
        }
        // The whole model is read into memory because the session is built from bytes.
        val modelBytes = context.assets.open(assetUsed).use { it.readBytes() }

        val opts = OrtSession.SessionOptions().apply {
            setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT)
            // Hilos: usar los cores disponibles (hasta 4).
            val cores = Runtime.getRuntime().availableProcessors()
            // For example, 8 cores give 4 threads and 2 cores give 2.
            setIntraOpNumThreads(minOf(cores, 4))
        }
        session = env.createSession(modelBytes, opts)
        inputName = session.inputNames.firstOrNull() ?: INPUT_NAME

        // Detectar si el modelo es FP16 vía inputInfo o por el nombre del asset
        val inputType = runCatching {
            val info = session.inputInfo[inputName]?.info
            (info as? TensorInfo)?.type
        }.getOrNull()
        // If inputInfo cannot be read, only the asset name decides FP16.
        isFp16 = inputType == OnnxJavaType.FLOAT16 || assetUsed.contains("fp16")

        // The shared companion flag ends up reflecting whichever engine was constructed last.
        isHalfPrecision = isFp16

        Log.i(TAG, "sesión lista: inputs=${session.inputNames} outputs=${session.outputNames} modelo=$assetUsed (${modelBytes.size / (1024 * 1024)} MB) [FP16=$isFp16]")
    }

    private fun growTo(src: FloatArray, size: Int): FloatArray {
        val out = FloatArray(size)
        System.arraycopy(src, 0, out, 0, min(src.size, size))
        return out
    }

    private fun preprocess(bitmap: Bitmap) {
        // Scaling to a square ignores the aspect ratio, so non-square frames are stretched.
        val b = if (bitmap.width == RES && bitmap.height == RES) bitmap
                else Bitmap.createScaledBitmap(bitmap, RES, RES, true)

        val pixels = IntArray(RES * RES)
        b.getPixels(pixels, 0, RES, 0, 0, RES, RES)
        // Only the temporary scaled copy is recycled; the caller's bitmap is left untouched.
        if (b !== bitmap) b.recycle()

        val plane = RES * RES

        for (i in 0 until plane) {
            val px = pixels[i]
            // Pixels are ARGB ints; alpha is dropped.
            val r = (px shr 16) and 0xFF
            val g = (px shr 8) and 0xFF
            val bl = px and 0xFF
            // rgbBuf keeps raw 0..255 values because postProcess receives it later.
            rgbBuf[i] = r.toFloat()
            rgbBuf[plane + i] = g.toFloat()
            rgbBuf[2 * plane + i] = bl.toFloat()
        }

        if (isFp16) {
            inputShortBuf.clear()
            for (c in 0 until plane) {
                // Worked example for red: 255 gives (1 − 0.485) / 0.229 ≈ 2.249, and 0 gives
                // −0.485 / 0.229 ≈ −2.118.
                inputShortBuf.put(Fp16Conversions.floatToFp16((rgbBuf[c] / 255f - MEAN[0]) / STD[0]))
            }
            for (c in 0 until plane) {
                inputShortBuf.put(Fp16Conversions.floatToFp16((rgbBuf[plane + c] / 255f - MEAN[1]) / STD[1]))
            }
            for (c in 0 until plane) {
                inputShortBuf.put(Fp16Conversions.floatToFp16((rgbBuf[2 * plane + c] / 255f - MEAN[2]) / STD[2]))
            }
            // Rewinding resets the position to 0 so the tensor reads all values from the start.
            inputShortBuf.rewind()
        } else {
            inputFloatBuf.clear()
            for (c in 0 until plane) {
                inputFloatBuf.put((rgbBuf[c] / 255f - MEAN[0]) / STD[0])
            }
            for (c in 0 until plane) {
                inputFloatBuf.put((rgbBuf[plane + c] / 255f - MEAN[1]) / STD[1])
            }
            for (c in 0 until plane) {
                inputFloatBuf.put((rgbBuf[2 * plane + c] / 255f - MEAN[2]) / STD[2])
            }
            inputFloatBuf.rewind()
        }
    }

    private fun runModel(): FloatArray {
        // The shape is batch 1, three channels, height, width, matching the planar buffer layout.
        val shape = longArrayOf(1, 3, RES.toLong(), RES.toLong())
        val tensor = if (isFp16) {
            OnnxTensor.createTensor(env, inputShortBuf, shape, OnnxJavaType.FLOAT16)
        } else {
            OnnxTensor.createTensor(env, inputFloatBuf, shape)
        }
        tensor.use {
            val out = session.run(mapOf(inputName to tensor))
            out.use {
                // Only the first output is used, read as a 392×392 map.
                val t = out[0] as OnnxTensor
                val result = FloatArray(RES * RES)
                if (isFp16) {
                    val sb = t.shortBuffer
                    // At most RES*RES values are copied; if the output is shorter, the remaining
                    // entries stay 0.
                    val toRead = min(sb.remaining(), result.size)
                    for (i in 0 until toRead) {
                        result[i] = Fp16Conversions.fp16ToFloat(sb.get())
                    }
                } else {
                    val fb = t.floatBuffer
                    fb.get(result, 0, min(fb.remaining(), result.size))
                }
                return result
            }
        }
    }

    override fun close() {
        // Errors on close are swallowed; the shared environment is not closed.
        runCatching { session.close() }
    }

    fun depth(frame: Bitmap, outW: Int, outH: Int): FloatArray {
        val fullDepth = infer392(frame)
        // The same array is returned when the size already matches; otherwise a bilinear resize
        // produces an outW×outH array.
        return if (outW == RES && outH == RES) fullDepth
        else DepthPost.INSTANCE.resizeBilinear(fullDepth, RES, RES, outW, outH)
    }

    fun infer392(frame: Bitmap): FloatArray {
        val t0 = System.nanoTime()
        preprocess(frame)
        val disparity = runModel()
        val t1 = System.nanoTime()
        
        val post = DepthPost.INSTANCE.postProcess(disparity, rgbBuf, RES, RES)
        val t2 = System.nanoTime()

        // lastInferMs covers preprocessing plus the model run, and lastPostMs covers
        // post-processing; integer division truncates to whole milliseconds.
        lastInferMs = (t1 - t0) / 1_000_000
        lastPostMs = (t2 - t1) / 1_000_000

        return post
    }

    companion object {
        const val RES = 392
        /**
         * These fields are volatile so other threads read the latest values.
         */
        @Volatile var lastInferMs: Long = 0L
        @Volatile var lastPostMs: Long = 0L
        @Volatile var isNpuAccelerated: Boolean = false
        @Volatile var isHalfPrecision: Boolean = false
        /**
         * Per-channel mean and deviation in R, G, B order, applied after scaling to 0..1.
         */
        private val MEAN = floatArrayOf(0.485f, 0.456f, 0.406f)
        private val STD = floatArrayOf(0.229f, 0.224f, 0.225f)

        const val MODEL_FP16 = "models/model_fp16_392.onnx"
        const val MODEL_FP32 = "models/model_fp32_392.onnx"
        const val INPUT_NAME = "pixel_values"
        private const val TAG = "M3D-Depth"
    }
}
