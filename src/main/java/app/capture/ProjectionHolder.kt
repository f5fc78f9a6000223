package app.capture

/** The holder of the screen-capture (MediaProjection) permission, [ProjectionManager]. */
interface ProjectionHolder
