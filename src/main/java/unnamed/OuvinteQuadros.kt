/*
 * Feeds the Y plane, row stride and timestamp in seconds of the newest camera image to
 * camera.tracker, then calls camera.varrer when varrendo is set.
 */
package unnamed

import android.media.ImageReader

// quadros do leitor (thread de quadros): o plano Y de cada imagem vai ao rastreador
class OuvinteQuadros(
	private val camera: ControleCamera,
) : ImageReader.OnImageAvailableListener {
	// a geracao da sessao que criou este leitor
	private val geracao = camera.geracao
	private var dados = ByteArray(0)

	override fun onImageAvailable(leitor: ImageReader) {
		val imagem = leitor.acquireLatestImage() ?: return
		try {
			// Images that arrive after capture stops, or that come from a reader of an older
			// geracao, are dropped unread.
			if (!camera.capturando || geracao != camera.geracao) {
				return
			}
			val plano = imagem.planes[0]
			val buffer = plano.buffer
			if (dados.size != buffer.remaining()) {
				dados = ByteArray(buffer.remaining())
			}
			buffer.get(dados)
			// o timestamp vem em nanossegundos
			camera.tracker.update(Frame(imagem.width, imagem.height, dados, plano.rowStride), imagem.timestamp / 1e9, camera.intrinsecos)
			if (camera.varrendo) {
				camera.varrer()
			}
		} finally {
			// Closing in finally returns every acquired image to the reader, including the dropped
			// ones.
			imagem.close()
		}
	}
}
