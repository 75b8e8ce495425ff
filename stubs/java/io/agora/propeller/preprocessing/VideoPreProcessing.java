// Stand-in for Agora's video pre-processing hook (io.agora.propeller.preprocessing.VideoPreProcessing): processes no frames.
package io.agora.propeller.preprocessing;

public class VideoPreProcessing {
    public void enablePreProcessing(boolean enable) {
    }
}
