/*
 * Draws the latest Snapshot over the camera preview. The owner sets the size, rotation and scale
 * fields and passes snapshots to setEstado, which only stores them. onDraw maps frame pixels to
 * the view with one matrix, then strokes every outline and the ball circle with one reused paint,
 * so widths and radius are in frame pixels.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.view.View

// desenho sobre o preview: marcadores, contorno do alvo, linha alvo, rastro e ultima bola, em
// pixels do quadro levados a view pela rotacao e escala do preview
class Sobreposicao(
	context: Context,
) : View(context) {
	var rotacao = 0
	var escala = 1f
	var largura = 0f
	var altura = 0f
	var larguraQuadro = 1920f
	var alturaQuadro = 1080f

	private var estado: Snapshot? = null
	private val matriz = Matrix()
	private val tinta =
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.STROKE
			strokeWidth = 4f
		}

	fun setEstado(s: Snapshot) {
		estado = s
	}

	override fun onDraw(canvas: Canvas) {
		val s = estado ?: return

		// centro do quadro na origem, gira com o sensor, escala como o preview e centraliza na view
		matriz.setTranslate(-larguraQuadro / 2f, -alturaQuadro / 2f)
		matriz.postRotate(rotacao.toFloat())
		matriz.postScale(escala, escala)
		// Worked: a 1920x1080 frame with rotacao 90 and escala 0.5 in a 1080x1920 view sends
		// corner (0, 0) to (-960, -540), then (540, -960), then (270, -480), then (810, 480).
		matriz.postTranslate(largura / 2f, altura / 2f)
		// Saved and restored so the frame transform does not spill into other drawing.
		canvas.save()
		canvas.concat(matriz)

		tinta.color = Color.GREEN
		s.points.values.forEach { tracar(canvas, it, true) }
		tinta.color = Color.WHITE
		tracar(canvas, s.tableCorners, true)
		tinta.color = Color.YELLOW
		tracar(canvas, s.lineCorners, false)
		tinta.color = Color.rgb(255, 140, 0)
		tracar(canvas, s.ballTrail, false)
		s.lastBall?.let { canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), 12f, tinta) }

		canvas.restore()
	}

	private fun tracar(
		canvas: Canvas,
		pontos: List<Point2D>,
		fechado: Boolean,
	) {
		// Under two points there is no segment, so a short trail draws nothing.
		if (pontos.size < 2) {
			return
		}
		val caminho = Path()
		caminho.moveTo(pontos[0].x.toFloat(), pontos[0].y.toFloat())
		for (p in pontos.drop(1)) {
			caminho.lineTo(p.x.toFloat(), p.y.toFloat())
		}
		if (fechado) {
			caminho.close()
		}
		canvas.drawPath(caminho, tinta)
	}
}
