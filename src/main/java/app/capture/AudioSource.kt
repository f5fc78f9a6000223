package app.capture

/** Where recorded sound comes from, by its index in the audio_source_preference setting. */
enum class AudioSource { MIC, INTERNAL, MIC_AND_INTERNAL }
