/*
 * Shows a credits page with no interactive content. Any click, or Escape or Clear, resets NumPag
 * and calls Padre.Avanza(255). Muestra and RepTexto do nothing. Parar passes false to PonCursor
 * wherever the pointer is.
 */
import java.awt.event.KeyEvent;

// Creditos
	public class Page88 {
		public int Idioma, Escala, AntesE, SubPag, NumPag;
		public Pagina Padre; // Padre
		public String Texto;
		public char Nombre, Donde;
		public int X = 70, Y = 90, Alto = 350, Ancho = 500;

		public Page88(char Nombre, Pagina Q) {
			Padre = Q;
			this.Nombre = Nombre;
		}

		public void Muestra() {
		}

		public void RepTexto() {
		}

		public String CargaBmp() {
			return "Credit";
		}

		public void Tecla(KeyEvent evento) { 
			switch (evento.getKeyCode()) {
				case KeyEvent.VK_ESCAPE: { 
					NumPag = 0; 
					Padre.Avanza(255); 
					break; 
				} 
				case KeyEvent.VK_CLEAR: { 
					NumPag=0; 
					Padre.Avanza(255); 
					break; 
				} 
			} 
		}

		public void Pulsa(int x, int y) { 
			NumPag = 0;
			Padre.Avanza(255);
		}

		public void Parar(int x, int y) {
			Padre.PonCursor(false);
		}
}
