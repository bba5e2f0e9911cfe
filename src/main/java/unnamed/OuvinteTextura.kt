/*
 * Routes the preview TextureView's surface events to the vision view: availability calls
 * atualizar, a size change calls transformar and destruction calls fechar.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.obrolix.puttcam.vision.PuttcamVisionView

// superficie do preview: abre a camera quando existe, ajusta ao mudar de tamanho, fecha ao sumir
class OuvinteTextura(
	private val view: PuttcamVisionView,
) : TextureView.SurfaceTextureListener {
	override fun onSurfaceTextureAvailable(
		superficie: SurfaceTexture,
		largura: Int,
		altura: Int,
	) {
		view.atualizar()
	}

	override fun onSurfaceTextureSizeChanged(
		superficie: SurfaceTexture,
		largura: Int,
		altura: Int,
	) {
		view.transformar()
	}

	override fun onSurfaceTextureDestroyed(superficie: SurfaceTexture): Boolean {
		view.fechar()
		// Returning true tells TextureView to release the SurfaceTexture itself once this method
		// returns.
		return true
	}

	override fun onSurfaceTextureUpdated(superficie: SurfaceTexture) {
	}
}
