package ai.onnxruntime;

/**
 * Reads the native handle of provider options from outside ai.onnxruntime, where the field is
 * protected.
 */
public final class ProviderOptionsInternals {
    private ProviderOptionsInternals() {
    }

    public static long nativeHandle(OrtProviderOptions options) {
        return options.nativeHandle;
    }
}
