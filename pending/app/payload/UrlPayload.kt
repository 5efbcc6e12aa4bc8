/*
 * Names a remote resource by URL; Source.load fetches it through UrlLoader.
 */
package app.payload

data class UrlPayload(
    val urlString: String,
) : Source() {
    override fun toString(): String = "Url(urlString=$urlString)"
}
