/*
 * Writes each record as one JSON object on its own line through whichever writer the view has set,
 * and drops the record when none is set. Writes are serialized on the instance, and any exception
 * is logged, not thrown to the caller.
 */
package unnamed

import android.content.Context
import android.util.Log
import java.io.BufferedWriter
import org.json.JSONObject

// registro da sessao: uma linha JSON por registro; a view abre e fecha o escritor
class RegistroSessao(
	val contexto: Context,
) {
	var escritor: BufferedWriter? = null
	var nome = ""

	@Synchronized
	fun escrever(registro: Map<String, Any?>) {
		// a view pode fechar o escritor enquanto um quadro ainda escreve
		try {
			escritor?.apply {
				write(JSONObject(registro).toString())
				newLine()
			}
		} catch (e: Exception) {
			Log.w("PuttCam", "falha no registro", e)
		}
	}
}
