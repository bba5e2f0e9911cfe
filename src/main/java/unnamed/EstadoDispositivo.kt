/*
 * Handles the camera device opening, disconnecting or failing, on the camera thread. On open it
 * builds a single request and a single session over the preview, reader and recorder surfaces. It
 * then stores both in ControleCamera, starts the repeating request and the recording, and calls
 * retomar. Both callbacks compare the generation captured at construction with
 * ControleCamera.geracao. If the generation has moved on, they close the device or session instead
 * of using it.
 */
package unnamed

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.util.Log

// aparelho aberto (thread da camera): sessao de captura no preview, no leitor e, gravando, no
// gravador, com a requisicao repetida na faixa de fps escolhida
class EstadoDispositivo(
	private val camera: ControleCamera,
) : CameraDevice.StateCallback() {
	// a geracao da sessao que pediu a abertura
	private val geracao = camera.geracao

	override fun onOpened(dispositivo: CameraDevice) {
		// a view fechou antes de o aparelho abrir
		if (geracao != camera.geracao) {
			dispositivo.close()
			return
		}
		camera.dispositivo = dispositivo

		val gravador = camera.gravador
		// listOfNotNull drops any missing surface; with no recorder, for example, there are two
		// targets. The session and the request use the same list.
		val alvos = listOfNotNull(camera.surface, camera.leitor?.surface, gravador?.surface)
		// The record template is used only when a recorder is present.
		val requisicao = dispositivo.createCaptureRequest(if (gravador != null) CameraDevice.TEMPLATE_RECORD else CameraDevice.TEMPLATE_PREVIEW)
		alvos.forEach { requisicao.addTarget(it) }
		requisicao.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, camera.faixaFps)

		@Suppress("DEPRECATION")
		dispositivo.createCaptureSession(
			alvos,
			object : CameraCaptureSession.StateCallback() {
				override fun onConfigured(sessao: CameraCaptureSession) {
					// The generation is checked again here because the view can close between the
					// device opening and the session being configured.
					if (geracao != camera.geracao) {
						sessao.close()
						return
					}
					// Session and builder are stored before the repeating request starts, so
					// ControleCamera.focar can later change and resend this same builder.
					camera.sessao = sessao
					camera.requisicao = requisicao
					sessao.setRepeatingRequest(requisicao.build(), null, camera.handlerCamera)
					if (gravador != null) {
						// gravando becomes true only after start() returns.
						gravador.start()
						camera.gravando = true
					}
					// retomar posts TarefaCamera 1 so that frames reach the tracker again.
					camera.retomar()
				}

				override fun onConfigureFailed(sessao: CameraCaptureSession) {
					// A failed configuration only logs: sessao stays null and retomar is not
					// called.
					Log.w("PuttCam", "sessao de captura nao configurada")
				}
			},
			camera.handlerCamera,
		)
	}

	override fun onDisconnected(dispositivo: CameraDevice) {
		dispositivo.close()
	}

	/**
	 * An error logs its code and closes the device, just as a disconnect does.
	 */
	override fun onError(
		dispositivo: CameraDevice,
		erro: Int,
	) {
		Log.w("PuttCam", "erro da camera $erro")
		dispositivo.close()
	}
}
