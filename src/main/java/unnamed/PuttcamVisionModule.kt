package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import com.obrolix.puttcam.vision.PuttcamVisionView
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class PuttcamVisionModule : Module() {
  // Holds the speech player that falar's tasks share.
  private val visionModule = VisionModule()

  override fun definition() = ModuleDefinition {
    // JavaScript looks up the module by this exact string.
    Name("PuttcamVision")

    // Commands that work without an attached view.
    AsyncFunction("pedirPermissao") { promise: Promise ->
      // Asks the current activity and answers whether the permission is granted now.
      val atividade = appContext.currentActivity
      val concedida = atividade?.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
      if (!concedida) {
        atividade?.requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
      }
      promise.resolve(concedida)
    }
    Function<Any>("recalibrar") {
      PuttcamVisionView.ativa?.recalibrar()
      Unit
    }
    Function("falar") { texto: String, locale: String, escuro: Boolean, voz: String ->
      // Speech runs on the main thread with the player the module keeps between calls.
      // texto names the clip (<texto>.mp3) and is the text spoken; SpeechTask takes no locale.
      val reactContext = appContext.reactContext as ReactApplicationContext
      Handler(Looper.getMainLooper()).post(SpeechTask(visionModule, reactContext, texto, texto, escuro, voz))
      Unit
    }

    View(PuttcamVisionView::class) {
      Prop("ativo") { view: PuttcamVisionView, ativo: Boolean -> view.definirAtivo(ativo) }
      Prop("alvo") { view: PuttcamVisionView, alvo: String -> view.definirAlvo(alvo) }
      Prop("bola") { view: PuttcamVisionView, bola: String -> view.definirBola(bola) }
      Prop("gravar") { view: PuttcamVisionView, gravar: Boolean -> view.definirGravar(gravar) }

      // The view can only send events named here, and each name must match the prop that
      // JavaScript listens on.
      Events("onEstado", "onTacada", "onCalibrando", "onCalibrado", "onSemPermissao")
    }
  }
}
