package params

import com.seldenor.AppState
import com.seldenor.common.Constants

/** The form fields every REST call sends. */
class ApiParamsBuilder {

    fun buildParams(action: String): Map<String, String> {
        val state = AppState.getInstance()
        return linkedMapOf(
            "APPTYPE" to "138",
            "APPVERSION" to "10.1",
            "APPVERSIONCODE" to Constants.APPVERSIONCODE,
            "ACTION" to action,
            "ID" to encodeId(state.memberMatriID),
            "TOKENID" to (state.memberTokenID ?: "")
        )
    }

    companion object {
        /** Base64 (no line breaks) of the UTF-8 id; "" for null or empty. */
        @JvmStatic
        fun encodeId(id: String?): String = Constants.getEncryptText(id)
    }
}
