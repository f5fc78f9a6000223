package app.permissions

/** The permission checker, [DefaultPermissionChecker]. */
interface PermissionChecker
