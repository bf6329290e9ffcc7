package parser

/** Body of registrationcompletepush; PROFILEDET is filled when a pending registration was found. */
class RegistrationCompleteResponse {
    var ERRORCODE: Int = 0
    var RESPONSECODE: Int = 0
    var PROFILEDET: ProfileDet = ProfileDet()

    class ProfileDet {
        var LANDINGPAGE: Int = 0
        var NAME: String? = null
        var UNIQUEID: String? = null
    }
}
