package parser

/** Body of matriidflag; MATRIDLOGINRESTRICTED is "true" or "false". */
class MatriIdRestrictionResponse {
    var RESPONSECODE: Int = 0
    var ERRCODE: Int = 0
    var MATRIDLOGINRESTRICTED: String = "false"
}
