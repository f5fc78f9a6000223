package app.capture

/**
 * The holder of the screen-capture (MediaProjection) permission, [ProjectionManager]; the first
 * commit also calls it MediaProjectionProvider.
 */
interface ImageLoader
