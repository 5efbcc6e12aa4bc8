/*
 * Names a bundled asset by path; Source.load reads it through AssetLoader.
 */
package app.payload

data class AssetPayload(
    val assetPath: String,
) : Source() {
    override fun toString(): String = "Asset(assetPath=$assetPath)"
}
