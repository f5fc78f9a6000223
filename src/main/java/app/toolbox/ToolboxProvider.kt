package app.toolbox

/** The permission checker, [ToolboxConfig]. */
interface ToolboxProvider
