package params

/** Fields of the push API: the common fields (ACTION = type) plus TYPE, UNIQUEID and MOTHERTONGUE. */
class PushParamsBuilder {

    /** values = [uniqueId, motherTongue]; a missing value is sent as "". */
    fun buildParams(type: String, values: Array<String>): Map<String, String> {
        val params = LinkedHashMap(ApiParamsBuilder().buildParams(type))
        params["TYPE"] = type
        params["UNIQUEID"] = values.getOrElse(0) { "" }
        params["MOTHERTONGUE"] = values.getOrElse(1) { "" }
        return params
    }
}
