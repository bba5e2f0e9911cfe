/*
 * Runnable that carries out one camera action picked by code; any other code does nothing.
 */
package unnamed

// tarefa na thread de quadros, onde vive o rastreador: 1 retoma a captura, 3 recomeca a calibracao.
class TarefaCamera(
	private val camera: ControleCamera,
	private val tipo: Int,
) : Runnable {
	override fun run() {
		when (tipo) {
			1 -> camera.capturar()
			3 -> camera.tracker.reset()
		}
	}
}
