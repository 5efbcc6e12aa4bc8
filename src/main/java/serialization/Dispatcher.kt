package serialization

import kotlinx.serialization.json.Json

/**
 * The one Json instance that decodes the server's JSON (command lists, users, answers): fields the
 * models don't hold are passed over, and @JsonNames alternatives are read.
 */
val dispatcher = Json { ignoreUnknownKeys = true }
