/*
 * Gives one entry object for the app's bundled resources, turning a relative path into a byte read
 * or a URI under a single fixed prefix.
 */
package torlevel.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

/**
 * Opts in to InternalResourceApi, which readResourceBytes and getResourceUri require.
 */
@OptIn(InternalResourceApi::class)
public object Res {
    public object array
    public object drawable
    public object font
    public object plurals
    public object string

    /**
     * path is appended to the prefix as given, e.g. "files/a.bin" is read from
     * composeResources/torlevel.composeapp.generated.resources/files/a.bin.
     */
    public suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/torlevel.composeapp.generated.resources/" + path)

    /**
     * Uses the same prefix as readBytes, so a given path names the same file for both; a path
     * starting with a slash produces a doubled slash.
     */
    public fun getUri(path: String): String =
        getResourceUri("composeResources/torlevel.composeapp.generated.resources/" + path)
}
