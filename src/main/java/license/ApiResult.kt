package license

import org.json.JSONObject

/** The outcome of one licence server request. */
sealed class ApiResult

/** A 2xx answer with its JSON body. */
data class ApiSuccess(val json: JSONObject) : ApiResult()

/** Any other HTTP status, with the error body (empty when it is not JSON). */
data class ApiError(val code: Int, val body: JSONObject) : ApiResult()

/** No answer: the address is unusable or the network failed. */
object ApiUnreachable : ApiResult()
