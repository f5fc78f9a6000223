package app.files

/** The countdown overlay shown before recording starts, [FileRepository]. */
interface FileProvider
