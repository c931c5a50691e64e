package us.zoom.sdk;

/**
 * Setting the strength and enabling the effect are separate calls; both setters return 0 on
 * success and any other int on failure.
 */
public interface ZoomVideoSDKVideoSettingHelper {
    /**
     * Set beauty effect strength value.
     * @return Returns 0 on success, otherwise failure.
     */
    public int setFaceBeautyStrengthValue(int value);

    /**
     * Get the strength of the current face smoothing.
     * @return the strength value.
     */
    public int getFaceBeautyStrengthValue();
    /**
     * Allow to use the beauty effect.
     * @return returns 0 on success, otherwise failure.
     */
    public int enableFaceBeautyEffect(boolean enabled);

    /**
     * Checks if beauty effect is enabled.
     * @return True if beauty effect is enabled, otherwise False.
     */
    public boolean isFaceBeautyEffectEnabled();
}
