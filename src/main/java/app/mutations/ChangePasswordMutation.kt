/*
 * Describes one GraphQL mutation for Apollo: serializeVariables writes the password variable,
 * document() and id() name what the server should run, and adapter() turns the reply into Data
 * with its single status.
 */
package app.mutations

import app.adapters.ChangePasswordDataAdapter
import app.types.ResultStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Sets a new password for the members the bearer token covers.
 */
data class ChangePasswordMutation(
  val password: String,
) : Mutation<ChangePasswordMutation.Data> {
  /**
   * Writes only the key and value of password inside the variables object Apollo already has open;
   * password is non-null, so StringAdapter never has to write null.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters):
      Unit {
    writer.name("password")
    StringAdapter.toJson(writer, customScalarAdapters, password)
  }

  override fun adapter(): Adapter<Data> = ChangePasswordDataAdapter.obj()

  override fun name(): String = "ChangePassword"

  override fun id(): String = "c4e00b07a7c54c9575f7cb574756e0360342792c6956a055dbf5b1deb8670414"

  /**
   * The status: alias in this text is what lets Data name its field status instead of
   * changePassword.
   */
  override fun document(): String =
      "mutation ChangePassword(${'$'}password: String!) { status: changePassword(password: ${'$'}password) }"

  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build()).build()

  /**
   * status is the alias of changePassword: SUCCESS, or why the password was refused.
   */
  data class Data(
    val status: ResultStatus,
  ) : Mutation.Data
}
