package app.capture

import app.display.VideoResolution

/** Orders resolutions from the smallest to the largest: by width, then by height. */
class ResolutionComparator : Comparator<VideoResolution> {
    override fun compare(first: VideoResolution, second: VideoResolution): Int =
        compareValuesBy(first, second, { it.width }, { it.height })
}
