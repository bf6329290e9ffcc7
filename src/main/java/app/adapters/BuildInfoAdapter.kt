package app.adapters

import app.mutations.GetUserInfoQuery.IntermediateItem
import app.types.BuildType
import app.types.adapters.BuildTypeAdapter
import p2.b_2
import p2.d_2
import p2.h_2
import t2.f_2
import t2.g_2

/**
 * Maps type, url and buildParams. The index of each name in RESPONSE_NAMES is its branch in b().
 */
object BuildInfoAdapter : b_2<IntermediateItem> {
  val RESPONSE_NAMES: List<String> = listOf("type", "url", "buildParams")

  override fun a(
    writer: g_2,
    customScalarAdapters: h_2,
    value: IntermediateItem,
  ): Unit {
    writer.P0("type")
    // type is BuildType?, and BuildTypeAdapter is wrapped by d_2.b, the same way the other
    // nullable fields are.
    d_2.b(BuildTypeAdapter).a(writer, customScalarAdapters, value.type)
    writer.P0("url")
    d_2.f.a(writer, customScalarAdapters, value.url)
    writer.P0("buildParams")
    d_2.f.a(writer, customScalarAdapters, value.buildParams)
  }

  override fun b(reader: f_2, customScalarAdapters: h_2):
      IntermediateItem {
    var type: BuildType? = null
    var url: String? = null
    var buildParams: String? = null
    while(true) {
      when(reader.w0(RESPONSE_NAMES)) {
        0 ->
        type = d_2.b(BuildTypeAdapter).b(reader, customScalarAdapters)
        1 -> url = d_2.f.b(reader, customScalarAdapters)
        2 -> buildParams = d_2.f.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // No field is required. Any of type, url or buildParams that is absent is passed as null.
    return IntermediateItem(
      type = type,
      url = url,
      buildParams = buildParams
    )
  }
}
