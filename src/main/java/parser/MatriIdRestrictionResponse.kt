package parser

/** Body of matriidflag; MATRIDLOGINRESTRICTED is "true" or "false". */
class MatriIdRestrictionResponse {
    var MATRIDLOGINRESTRICTED: String = "false"
}
