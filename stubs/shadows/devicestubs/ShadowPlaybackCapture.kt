// Stand-in for the system's audio policy service as playback capture uses it, which Robolectric
// lacks (its audio service registers no policy, so an AudioRecord of other apps' sound cannot be
// built): a Robolectric shadow, compiled with the tests only and switched on in
// src/test/resources/robolectric.properties. Like the system, it registers a capture policy whose
// screen capture may take the sound, and drops it when its AudioRecord is released; Robolectric's
// AudioRecord shadow then serves the captured samples.
package devicestubs

import android.media.AudioManager
import android.media.audiopolicy.AudioPolicy
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioManager

@Implements(AudioManager::class)
class ShadowPlaybackCapture : ShadowAudioManager() {
    companion object {
        private fun audioService() =
            Shadow.extract<ShadowPlaybackCapture>(RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java))

        @JvmStatic
        @Implementation(minSdk = 29)
        fun registerAudioPolicyStatic(policy: AudioPolicy): Int {
            if (policy.mediaProjection?.projection?.canProjectAudio() != true) return AudioManager.ERROR
            return audioService().registerAudioPolicy(policy)
        }

        @JvmStatic
        @Implementation(minSdk = 29)
        fun unregisterAudioPolicyAsyncStatic(policy: AudioPolicy) {
            audioService().unregisterAudioPolicy(policy)
        }
    }
}
