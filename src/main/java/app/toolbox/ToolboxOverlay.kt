package app.toolbox

/** The floating toolbox, [DefaultToolboxOverlay]. */
interface ToolboxOverlay
