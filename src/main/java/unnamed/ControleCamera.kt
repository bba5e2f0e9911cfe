/*
 * Manages one view's camera: the device, session, request, reader and recorder handles, the
 * tracker that receives frames, and a focus sweep. Tracker callbacks fire on the frame thread and
 * are reposted to the main looper before the view's listeners run. configurar picks the geometry
 * and detection mode. EstadoDispositivo fills in dispositivo, sessao and requisicao, then calls
 * retomar, which posts TarefaCamera 1 to the frame thread. limpar stops delivery until that
 * happens again.
 */
package unnamed

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Range
import android.view.Surface

// camera de uma view: aparelho, sessao, leitor e o rastreador que recebe os quadros.
// O rastreador vive na thread de quadros; os eventos vao a view na thread principal.
class ControleCamera(
	val contexto: Context,
) {
	/**
	 * The tracker and the session log are created with the controller and live as long as it does.
	 */
	val tracker = BilliardsTracker()
	val registro = RegistroSessao(contexto)

	/**
	 * These listeners are read when the main-thread post runs, not when it is queued, so a
	 * listener cleared in between is skipped.
	 */
	var onEstado: ((Snapshot, Boolean) -> Unit)? = null
	var onTacada: ((Shot) -> Unit)? = null
	var onCalibrando: (() -> Unit)? = null
	var onCalibrado: (() -> Unit)? = null

	/**
	 * These stay null until EstadoDispositivo opens the device and configures the session.
	 */
	var dispositivo: CameraDevice? = null
	var sessao: CameraCaptureSession? = null
	var requisicao: CaptureRequest.Builder? = null
	var leitor: ImageReader? = null
	var surface: Surface? = null
	var gravador: MediaRecorder? = null
	var gravando = false
	var gravar = false

	var threadCamera: HandlerThread? = null
	var threadQuadros: HandlerThread? = null
	var handlerCamera: Handler? = null
	var handlerQuadros: Handler? = null

	var caracteristicas: CameraCharacteristics? = null
	var sensorOrientation = 90
	var suportaManual = false
	var focoMinimo = 0f
	/**
	 * A 30..30 range asks auto-exposure for a fixed 30 fps. EstadoDispositivo puts it on every
	 * request it builds.
	 */
	var faixaFps = Range(30, 30)
	var intrinsecos: Matrix3? = null
	var lenteAparelho = false
	var formato = ""

	// fechar avanca a geracao, e quadros e callbacks da sessao anterior sao descartados
	@Volatile
	var geracao = 0

	@Volatile
	var capturando = false

	// varredura do foco, na thread de quadros
	@Volatile
	var varrendo = false
	private var passo = 0
	private var quadrosNoPasso = 0
	private var melhorFoco = 0f
	private var melhorNitidez = 0.0

	private val principal = Handler(Looper.getMainLooper())

	init {
		tracker.onFrame =
			Callback { s ->
				val v = varrendo
				principal.post { onEstado?.invoke(s as Snapshot, v) }
			}
		tracker.onShot = Callback { t -> principal.post { onTacada?.invoke(t as Shot) } }
		tracker.onCalibrated = NoArgFunction { principal.post { onCalibrado?.invoke() } }
		tracker.onReset = NoArgFunction { principal.post { onCalibrando?.invoke() } }
		// Calibration output goes straight to the session log on the frame thread, with no hop to
		// the main thread. The cast throws if the tracker sends anything other than a Map.
		@Suppress("UNCHECKED_CAST")
		tracker.onCalibrationOutput = Callback { r -> registro.escrever(r as Map<String, Any?>) }
	}

	// alvo escolhe a geometria do tabuleiro e bola o detector
	fun configurar(
		alvo: String,
		bola: String,
	) {
		// Only the exact strings "board80x20" and "golf" have an effect. Any other value leaves
		// table and mode as they were.
		if (alvo == "board80x20") {
			tracker.table = TableGeometry()
		}
		if (bola == "golf") {
			tracker.detector.mode = DetectionMode.bright
		}
	}

	// recalibrar: nenhum quadro chega ao rastreador ate TarefaCamera 1 (retomar), postada
	// depois de TarefaCamera 3 (reset)
	fun limpar() {
		// This only clears the flag; the device and session stay open.
		capturando = false
	}

	fun retomar() {
		// When the frame thread has not started yet, handlerQuadros is null and nothing is posted.
		handlerQuadros?.post(TarefaCamera(this, 1))
	}

	// Thread de quadros: volta a entregar quadros e, com lente de foco manual, varre o foco antes
	// de calibrar.
	fun capturar() {
		// Without a session this returns early, and capturando stays false.
		if (sessao == null) {
			return
		}
		capturando = true
		// The sweep needs manual lens control and a minimum focus distance above 0. Otherwise
		// focus is left as it is.
		if (suportaManual && focoMinimo > 0f) {
			varrendo = true
			tracker.measuring = true
			passo = 0
			quadrosNoPasso = 0
			// Starting at -1 lets the first measured step win even when its sharpness is 0.
			melhorNitidez = -1.0
			focar(0f)
		}
	}

	// Depois de cada quadro da varredura. Cada distancia (de 0, o infinito, ate focoMinimo
	// dioptrias, em PASSOS) tem QUADROS_POR_PASSO quadros para a lente assentar; conta a nitidez
	// (sharpness) do ultimo. No fim fica a distancia mais nitida.
	fun varrer() {
		// With QUADROS_POR_PASSO at 3, the first two frames of each step return here and only the
		// third is measured.
		if (++quadrosNoPasso < QUADROS_POR_PASSO) {
			return
		}
		quadrosNoPasso = 0
		if (tracker.sharpness > melhorNitidez) {
			melhorNitidez = tracker.sharpness
			// Each step maps to a distance. For example, with focoMinimo 10 and PASSOS 10, step 4
			// gives 4.0 diopters.
			melhorFoco = focoMinimo * passo / PASSOS
		}
		// Steps run from 0 to PASSOS inclusive: 11 distances over 33 frames.
		if (passo < PASSOS) {
			passo++
			focar(focoMinimo * passo / PASSOS)
		} else {
			// After the last step the lens returns to the sharpest distance found. measuring is
			// then cleared and the sweep ends.
			focar(melhorFoco)
			tracker.measuring = false
			varrendo = false
			Log.i("PuttCam", "foco $melhorFoco dioptrias")
		}
	}

	private fun focar(distancia: Float) {
		// Without a request builder the lens does not move, but varrer still advances the steps.
		val r = requisicao ?: return
		// Autofocus is switched off so that LENS_FOCUS_DISTANCE takes effect. The builder is
		// changed in place, so every later request keeps this focus.
		r.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
		r.set(CaptureRequest.LENS_FOCUS_DISTANCE, distancia)
		// a view pode fechar a sessao entre dois quadros
		try {
			sessao?.setRepeatingRequest(r.build(), null, handlerCamera)
		} catch (e: Exception) {
			Log.w("PuttCam", "falha ao focar", e)
		}
	}

	companion object {
		/**
		 * A sweep lasts (PASSOS + 1) * QUADROS_POR_PASSO = 33 frames, about 1.1 s at 30 fps.
		 */
		const val PASSOS = 10
		const val QUADROS_POR_PASSO = 3
	}
}
