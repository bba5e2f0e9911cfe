/*
 * Shows the camera preview full screen with a drawing layer on top, and reports tracker state and
 * shots from ControleCamera as view events. The host sets ativo, and atualizar opens or closes the
 * camera to match; it opens only once the texture is available. abrir checks permission, starts a
 * camera thread and a frame thread, and picks the first back camera. It then derives the fps range
 * and a K matrix for a 1920x1080 crop, starts a session log, may prepare video, and opens the
 * device. fechar releases those resources one by one, and transformar keeps the preview matrix and
 * overlay scale matched to the view size and display rotation.
 */
package com.obrolix.puttcam.vision

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import android.util.Range
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.max
import unnamed.ControleCamera
import unnamed.EstadoDispositivo
import unnamed.Matrix3
import unnamed.OuvinteQuadros
import unnamed.OuvinteTextura
import unnamed.Snapshot
import unnamed.Sobreposicao
import unnamed.TarefaCamera
import unnamed.TrackerState

// view nativa: preview da camera em tela cheia com a marcacao sobreposta.

// a tacada chega como um map com x, erro, vel, angulo e pontos.
@SuppressLint("ViewConstructor")
class PuttcamVisionView(
	context: Context,
	appContext: AppContext,
) : ExpoView(context, appContext) {
	private val textura = TextureView(context)
	private val desenho = Sobreposicao(context)

	private val camera = ControleCamera(context)
	/**
	 * True from a permitted abrir until fechar; it keeps the camera from being opened or closed
	 * twice.
	 */
	private var aberta = false

	private var alvo = "board80x20"
	private var bola = "golf"
	/**
	 * ativo is the state the host asks for; atualizar brings aberta in line with it.
	 */
	private var ativo = false
	/**
	 * Time of the last onEstado event, used for the 100 ms limit; it starts at 0, so the first
	 * snapshot is always sent.
	 */
	private var ultimoEnvio = 0L

	// eventos da view
	private val onEstado by EventDispatcher<Map<String, Any>>()
	/**
	 * Its payload goes through semNulos, so shot fields that are null are left out of the map.
	 */
	private val onTacada by EventDispatcher<Map<String, Any>>()
	private val onCalibrando by EventDispatcher<Unit>()
	private val onCalibrado by EventDispatcher<Unit>()
	private val onSemPermissao by EventDispatcher<Unit>()

	/**
	 * Both children fill the view, and the overlay is added second so it draws above the preview.
	 */
	init {
		addView(textura, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
		addView(desenho, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
		textura.surfaceTextureListener = OuvinteTextura(this)
		camera.onEstado = { s, varrendo -> receberEstado(s, varrendo) }
		camera.onTacada = { tacada ->
			onTacada(
				semNulos(
					mapOf(
						"x" to tacada.x,
						"erro" to tacada.error,
						"vel" to tacada.speed,
						"angulo" to tacada.angle,
						"pontos" to tacada.points,
					),
				),
			)
		}
		camera.onCalibrando = { onCalibrando(Unit) }
		camera.onCalibrado = { onCalibrado(Unit) }
		// The newest view replaces any earlier one in the companion; only onDetachedFromWindow
		// clears it, and only if it still points here.
		ativa = this
	}

	@Suppress("DEPRECATION")
	private fun telaCheia(on: Boolean) {
		// Without a current activity nothing changes; the window edits are posted to the UI
		// thread.
		val activity = appContext.currentActivity ?: return
		activity.runOnUiThread {
			val janela = activity.window
			val controle = WindowInsetsControllerCompat(janela, janela.decorView)

			WindowCompat.setDecorFitsSystemWindows(janela, !on)

			if (on) {
				controle.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
				controle.hide(WindowInsetsCompat.Type.systemBars())

				janela.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
			} else {
				controle.show(WindowInsetsCompat.Type.systemBars())

				janela.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
			}
		}
	}

	@SuppressLint("MissingPermission")
	private fun abrir() {
		// Without the permission, aberta stays false, so a later atualizar tries again.
		if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			onSemPermissao(Unit)
			return
		}
		aberta = true
		telaCheia(true)
		camera.configurar(alvo, bola)
		// atualizar calls abrir only when textura.isAvailable, and that is when the surface
		// texture exists.
		val superficie = textura.surfaceTexture!!
		val registro = camera.registro
		val contexto = camera.contexto

		// If a device is still set, setup is skipped and only transformar runs; fechar clears
		// dispositivo so the next open rebuilds everything.
		if (camera.dispositivo == null) {
			val threadCamera = HandlerThread("puttcam-camera")
			threadCamera.start()
			camera.threadCamera = threadCamera
			camera.handlerCamera = Handler(camera.threadCamera!!.looper)

			// The ImageReader listener is posted to this thread, so frame work runs apart from the
			// camera callbacks.
			val threadQuadros = HandlerThread("puttcam-quadros", Process.THREAD_PRIORITY_URGENT_DISPLAY)
			threadQuadros.start()
			camera.threadQuadros = threadQuadros
			camera.handlerQuadros = Handler(camera.threadQuadros!!.looper)

			val manager = contexto.getSystemService(Context.CAMERA_SERVICE) as CameraManager

			// primeira camera traseira
			val id =
				manager.cameraIdList.firstOrNull {
					// If no back camera exists, id is null and nothing below opens.
					manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
				}

			if (id != null) {
				val caracteristicas = manager.getCameraCharacteristics(id)
				camera.caracteristicas = caracteristicas
				// When the key is missing, 90 degrees is assumed.
				camera.sensorOrientation = caracteristicas.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90

				val capacidades = caracteristicas.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) ?: IntArray(0)
				camera.suportaManual = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR in capacidades
				camera.focoMinimo = caracteristicas.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) ?: 0f

				// prefere a maior faixa de fps fixa; senao a de maior teto
				val faixas = caracteristicas.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES) ?: emptyArray()
				// Example: ranges [15,30], [30,30], [60,60] give [60,60]; only [15,30] and [7,24]
				// give [15,30]; an empty list gives 30..30.
				camera.faixaFps =
					faixas.filter { it.lower == it.upper }.maxByOrNull { it.upper }
						?: faixas.maxByOrNull { it.upper }
						?: Range(30, 30)

				// matriz intrinseca K levada ao recorte 16:9 de 1920x1080
				val ativoSensor = caracteristicas.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
				// Example: active array 4000x3000 is wider than tall but under 16:9, so the crop
				// is 4000x2250, corteY 375 and escala 0.48. A calibrated fx of 3200 gives focoPx
				// 1536, and a centre at (2000,1500) gives cx 960 and cy 540.
				camera.intrinsecos =
					run {
						if (ativoSensor == null) {
							return@run null
						}

						val larguraAtiva = ativoSensor.width().toDouble()
						val alturaAtiva = ativoSensor.height().toDouble()
						val (largura16x9, altura16x9) =
							if (larguraAtiva / alturaAtiva > 16.0 / 9.0) {
								Pair(16.0 * alturaAtiva / 9.0, alturaAtiva)
							} else {
								Pair(larguraAtiva, 9.0 * larguraAtiva / 16.0)
							}
						val corteX = (larguraAtiva - largura16x9) / 2.0
						val corteY = (alturaAtiva - altura16x9) / 2.0
						val escala = 1920.0 / largura16x9
						val calibracao = caracteristicas.get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION)
						var cy = 540.0
						val focoPx: Double
						val cx: Double

						// The calibration array is fx, fy, cx, cy, s in active-array pixels; only
						// fx is used, for both axes.
						if (calibracao != null && calibracao[0] > 0f) {
							focoPx = calibracao[0] * escala

							if (calibracao[2] > 0f && calibracao[3] > 0f) {
								cx = (calibracao[2] - corteX) * escala
								cy = (calibracao[3] - corteY) * escala
							} else {
								// Without a principal point, the centre of the 1920x1080 frame is
								// used (cy keeps 540).
								cx = 960.0
							}

							camera.lenteAparelho = true
						} else {
							// estimativa pela distancia focal e pelo tamanho fisico do sensor
							val distanciaFocal = caracteristicas.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.firstOrNull()
							val tamanhoFisico = caracteristicas.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
							val pixels = caracteristicas.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)

							if (distanciaFocal == null || tamanhoFisico == null || pixels == null) {
								return@run null
							}

							// Focal length in mm over sensor width in mm gives pixels per the
							// pixel array. Example: 4.0 mm / 6.4 mm * 4000 = 2500, then * 0.48 =
							// 1200 px.
							focoPx = distanciaFocal / tamanhoFisico.width * pixels.width * escala
							camera.lenteAparelho = false
							cx = 960.0
						}

						// Horizontal field of view in degrees; focoPx 1536 gives 2 * atan(0.625),
						// about 64 degrees.
						val campo = atan(960.0 / focoPx) * 2.0 * 180.0 / PI
						Log.i("PuttCam", "lente: f %.1f px, centro (%.1f, %.1f), campo %.1f graus".format(focoPx, cx, cy, campo))
						// The nine values follow the usual K layout read row by row.
						Matrix3(doubleArrayOf(focoPx, 0.0, cx, 0.0, focoPx, cy, 0.0, 0.0, 1.0))
					}

				camera.formato = "1920\u00d71080 \u00b7 ${camera.faixaFps.upper} fps"
				Log.i(
					"PuttCam",
					"camera $id sensor ${camera.sensorOrientation}\u00b0 manual=${camera.suportaManual} focoMin=${camera.focoMinimo} fps=${camera.faixaFps}" +
						" lente=${if (camera.lenteAparelho) "aparelho" else "estimada"} K=${camera.intrinsecos?.dados?.toList()}",
				)

				// These values go into the log's start record; K is null when no intrinsics could
				// be derived.
				val info =
					mapOf(
						"largura" to 1920,
						"altura" to 1080,
						"fps" to camera.faixaFps.upper,
						"K" to camera.intrinsecos?.dados?.toList(),
						"lente" to if (camera.lenteAparelho) "aparelho" else "estimada",
					)

				// Any writer left from an earlier session is closed first, and its errors are
				// ignored.
				try {
					registro.escritor?.flush()
					registro.escritor?.close()
				} catch (e: Throwable) {
					// o registro anterior pode ja estar fechado
				}
				registro.escritor = null

				val pasta = File(registro.contexto.getExternalFilesDir(null), "sessoes")
				pasta.mkdirs()
				registro.nome = SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.US).format(Date())
				registro.escritor = File(pasta, registro.nome + ".jsonl").bufferedWriter()
				// The start record is the type and device name merged with info.
				registro.escrever(mapOf("tipo" to "inicio", "aparelho" to "${Build.MANUFACTURER} ${Build.MODEL}") + info)
				Log.i("PuttCam", "registro ${pasta.absolutePath}/${registro.nome}.jsonl")

				// If prepare fails, the recorder is released and camera.gravador stays unset, so
				// the session runs without video.
				if (camera.gravar) {
					val pastaVideo = File(contexto.getExternalFilesDir(null), "sessoes")
					pastaVideo.mkdirs()
					val gravador = MediaRecorder(contexto)

					try {
						gravador.setVideoSource(MediaRecorder.VideoSource.SURFACE)
						gravador.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
						gravador.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
						gravador.setVideoSize(1920, 1080)
						gravador.setVideoFrameRate(camera.faixaFps.upper)
						gravador.setVideoEncodingBitRate(25_000_000)
						gravador.setOutputFile(File(pastaVideo, registro.nome + ".mp4").absolutePath)
						gravador.prepare()
						camera.gravador = gravador
						Log.i("PuttCam", "gravando video ${registro.nome}.mp4")
					} catch (e: Exception) {
						Log.w("PuttCam", "sem gravacao de video", e)
						gravador.release()
					}
				}

				// The preview buffer, the ImageReader and the K crop all use 1920x1080.
				superficie.setDefaultBufferSize(1920, 1080)
				camera.surface = Surface(superficie)

				val leitor = ImageReader.newInstance(1920, 1080, ImageFormat.YUV_420_888, 3)
				leitor.setOnImageAvailableListener(OuvinteQuadros(camera), camera.handlerQuadros)
				camera.leitor = leitor
				// Opening is asynchronous, and EstadoDispositivo gets its callbacks on the camera
				// thread.
				manager.openCamera(id, EstadoDispositivo(camera), camera.handlerCamera)
			}
		}
		// Runs even when setup was skipped, so the preview matrix matches the current size.
		transformar()
	}

	fun atualizar() {
		if (ativo && !aberta && textura.isAvailable) {
			abrir()
		}

		if (!ativo && aberta) {
			fechar()
		}
	}

	/**
	 * Returns at once if already closed, so repeat calls do nothing.
	 */
	fun fechar() {
		if (!aberta) {
			return
		}

		aberta = false
		Log.i("PuttCam", "camera fechada")

		// stop runs only when recording began; its failure is logged, and the recorder is still
		// released.
		if (camera.gravando) {
			val falha = runCatching { camera.gravador?.stop() }.exceptionOrNull()

			if (falha != null) {
				Log.w("PuttCam", "falha ao parar video", falha)
			}
		}

		camera.gravador?.release()
		camera.gravador = null
		camera.gravando = false

		val registro = camera.registro

		try {
			registro.escritor?.flush()
			registro.escritor?.close()
		} catch (e: Throwable) {
			// o registro pode ja estar fechado
		}
		registro.escritor = null

		camera.geracao++
		camera.capturando = false

		// cada recurso fecha por conta propria; uma falha nao impede as demais
		try {
			camera.sessao?.close()
		} catch (e: Throwable) {
		}
		try {
			camera.dispositivo?.close()
		} catch (e: Throwable) {
		}
		try {
			camera.leitor?.close()
		} catch (e: Throwable) {
		}
		try {
			camera.surface?.release()
		} catch (e: Throwable) {
		}

		// The references are cleared even if a close threw, so the next abrir sees no device and
		// starts over.
		camera.sessao = null
		camera.dispositivo = null
		camera.leitor = null
		camera.surface = null
		camera.requisicao = null

		// quitSafely lets messages already queued run before each looper stops.
		camera.threadCamera?.quitSafely()
		camera.threadQuadros?.quitSafely()
		camera.threadCamera = null
		camera.threadQuadros = null
		camera.handlerCamera = null
		camera.handlerQuadros = null

		telaCheia(false)
	}

	private fun receberEstado(s: Snapshot, varrendo: Boolean) {
		// The overlay redraws on every snapshot; only the event to the host is rate-limited.
		desenho.setEstado(s)
		desenho.invalidate()

		// limita os envios a um a cada 100 ms
		val agora = System.currentTimeMillis()

		// Example: snapshots at 0, 40, 90 and 130 ms send at 0 and 130; skipped ones are dropped,
		// not queued.
		if (agora - ultimoEnvio < 100) {
			return
		}

		ultimoEnvio = agora
		// Focus scanning takes precedence over the tracker state.
		val modo = if (varrendo) {
			"foco"
		} else if (s.state == TrackerState.tracking) {
			"rastreando"
		} else {
			"calibrando"
		}

		onEstado(
			semNulos(
				mapOf(
					"modo" to modo,
					"marcadores" to s.points.keys.toList(),
					"progresso" to s.progress,
					"rms" to s.rmsError,
					"distancia" to s.cameraHeight,
					"fps" to s.frameRate,
					"lenteDoAparelho" to camera.lenteAparelho,
					"formato" to camera.formato,
				),
			),
		)
	}

	// rotacao do sensor relativa a tela, em graus
	private fun rotacaoRelativa(): Int {
		val rotacaoTela = display?.rotation ?: 0
		val emGraus =
			when (rotacaoTela) {
				Surface.ROTATION_90 -> 90
				Surface.ROTATION_180 -> 180
				Surface.ROTATION_270 -> 270
				else -> 0
			}
		// Example: sensor 90 with ROTATION_90 gives 0; with ROTATION_270 gives (90 - 270 + 360) %
		// 360 = 180.
		return (camera.sensorOrientation - emGraus + 360) % 360
	}

	/**
	 * Drops null entries so the event map fits Map<String, Any>.
	 */
	private fun semNulos(mapa: Map<String, Any?>): Map<String, Any> = mapa.filterValues { it != null }.mapValues { it.value!! }

	// ajusta a matriz da textura a rotacao atual da tela e passa a escala ao desenho
	@Suppress("DEPRECATION")
	fun transformar() {
		val w = width.toFloat()
		val h = height.toFloat()

		// Before the first layout the size is zero; onLayout calls this again once sizes exist.
		if (w <= 0 || h <= 0) {
			return
		}

		val rotacaoTela = display?.rotation ?: Surface.ROTATION_0
		val matriz = Matrix()

		when (rotacaoTela) {
			Surface.ROTATION_180 -> {
				matriz.postRotate(180f, w / 2f, h / 2f)
			}

			// The view rect is mapped onto a centred portrait 1080x1920 rect, scaled up to cover
			// the screen, then turned by (rotation - 2) * 90: -90 for ROTATION_90, 90 for
			// ROTATION_270.
			Surface.ROTATION_90, Surface.ROTATION_270 -> {
				val vistos = RectF(0f, 0f, w, h)
				// quadro em pe, centralizado na view
				val ativos = RectF(0f, 0f, 1080f, 1920f)

				ativos.offset(w / 2 - ativos.centerX(), h / 2 - ativos.centerY())

				// ajusta aos lados visiveis
				matriz.setRectToRect(vistos, ativos, Matrix.ScaleToFit.FILL)

				// escala pelo maior fator para cobrir a tela
				val fator = max(h / 1080f, w / 1920f)

				// Example: a 2400x1080 view gives max(1.0, 1.25) = 1.25.
				matriz.postScale(fator, fator, w / 2f, h / 2f)
				matriz.postRotate((rotacaoTela - 2) * 90f, w / 2f, h / 2f)
			}
		}

		textura.setTransform(matriz)

		// desenho: rotacao relativa e escala dos quadros na tela
		val rotacao = rotacaoRelativa()
		// Example: a 1080x2400 view gives max(0.5625, 2.22) = 2.22, the cover scale from frame
		// pixels to screen.
		val escala = max(w / 1920f, h / 1080f)

		desenho.rotacao = rotacao
		desenho.escala = escala
		desenho.largura = w
		desenho.altura = h
		desenho.larguraQuadro = 1920f
		desenho.alturaQuadro = 1080f
		desenho.invalidate()
	}

	fun definirAlvo(v: String) {
		alvo = v
		// configurar always gets both the target and the ball.
		camera.configurar(v, bola)
	}

	fun definirAtivo(v: Boolean) {
		ativo = v
		atualizar()
	}

	fun definirBola(v: String) {
		bola = v
		camera.configurar(alvo, v)
	}

	// a gravacao so muda ao reabrir a camera
	fun definirGravar(v: Boolean) {
		if (camera.gravar != v) {
			camera.gravar = v

			// While open, the camera is closed and reopened at once; atualizar reopens only if
			// ativo is still set and the texture is available.
			if (aberta) {
				fechar()
				atualizar()
			}
		}
	}

	override fun onDetachedFromWindow() {
		// Closing here also restores the system bars and clears the keep-screen-on flag.
		fechar()

		// libera a referencia estatica
		if (ativa === this) {
			ativa = null
		}

		super.onDetachedFromWindow()
	}

	override fun onLayout(
		changed: Boolean,
		l: Int,
		t: Int,
		r: Int,
		b: Int,
	) {
		super.onLayout(changed, l, t, r, b)

		// dimensiona as filhas ao tamanho da view
		val largura = r - l
		val altura = b - t

		// Both children are sized to the whole view, and transformar recomputes for the new size.
		textura.layout(0, 0, largura, altura)
		desenho.layout(0, 0, largura, altura)
		transformar()
	}

	// recomeca a calibracao
	@Suppress("unused")
	fun recalibrar() {
		// Sends the calibrating callback, clears the controller, posts TarefaCamera to the frame
		// thread if it exists, then resumes.
		camera.onCalibrando?.invoke()
		camera.limpar()
		camera.handlerQuadros?.post(TarefaCamera(camera, 3))
		camera.retomar()
	}

	companion object {
		// view ativa no momento
		var ativa: PuttcamVisionView? = null
	}
}
