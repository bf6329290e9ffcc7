package parser

/** Body of assetversion and dynamicpopulate; each list holds {"KEY":..,"VALUE":..} entries. */
class DynamicDataResponse {
    var RESPONSECODE: Int = 0
    var ERRCODE: Int = 0
    var MOTHERTONGUE: List<Map<String, String>>? = null
    var RELIGION: List<Map<String, String>>? = null
    var COUNTRY: List<Map<String, String>>? = null
}
