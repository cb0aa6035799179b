/*
 * Drives a two-pane screen drawn straight onto Padre: a four-row index list, filled by Carga from
 * a file chosen by Padre.Dame2Id() and TipoX, and a text pane showing the section that matches the
 * selected index line. Accion finds that section in a second file, and Procesa wraps each of its
 * lines by pixel width into Conten, keeping the {..} format tokens. Visualiza then draws Conten
 * from Index2 through MiraToken into an off-screen image. Pulsa and Tecla route mouse and key
 * input, and the arrow buttons arm a RelojX timer through Repetir, with RepTexto doing one step
 * for Donde. All parsing methods share the scan fields (Texto, Contador, Trozo, Token, Letra,
 * PosX), so none may run while another is mid-scan.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class Page64
{
	/**
	 * Index lines as read by Carga, one entry per file line.
	 */
	public Vector Lineas=new Vector();
	/**
	 * Wrapped text-pane lines built by Procesa; each still holds its {..} tokens so drawing can
	 * reapply fonts and colours.
	 */
	public Vector Conten=new Vector();
	/**
	 * Scratch state shared by Procesa, Visualiza, Limpia, PorSiPro and Procede, each resetting
	 * what it uses; Lin and Col carry a click position from Procede to Ejecuta.
	 */
	public int Lin,Col,Actual,QueLinea,LibroX,LinPan,AltoMax,PunteroX,Contador,AltoFuen;
	public String Trozo,Token,Texto,Letra;
	/**
	 * Index list box; Alto 64 gives four 16-pixel rows, and Alto / 16 is the row limit in Bajar
	 * and BajarPag.
	 */
	public int X=50,Y=100,Ancho=280,Alto=64;
	/**
	 * Primer is the first index line in view and Indice the selected row within the view, so the
	 * selected line is Primer + Indice; Idioma and Escala hold the values last recorded by
	 * Muestra.
	 */
	public int Primer,Indice,Idioma,Escala;
	/**
	 * Language, scale and section header that Conten was built for; Accion skips rereading the
	 * file while all three still match, and -1 forces a reload.
	 */
	public int IdiCon=-1,EscCon=-1;
	public String TexCon="";
	/**
	 * Pixel height of one Conten row, used to turn a click's Y into a row and to size page
	 * scrolls; Procesa overwrites it.
	 */
	public int AF=16;
	/**
	 * Text pane box; Index2 is the Conten line drawn at the top.
	 */
	public int X2=60,Y2=200,Ancho2=510,Alto2=250,Index2;
	public RandomAccessFile F;
	public Pagina Padre;
	public char Subes=' ';
	/**
	 * Selects which index and section files are read ('1' or '2') and which tab outline is drawn
	 * dark; set by PonEle.
	 */
	public char TipoX='1';

	public RelojX Reloj;
	/**
	 * Direction of the running repeat ('<', '>', 'A', 'B'), or ' ' once Parar stops it.
	 */
	public char Donde;
	public String Fichero = "";
	public int PosX, PosY;
	/**
	 * Set by the {S} token and cleared by {/}; being a field, it carries over to later lines and
	 * later redraws until cleared.
	 */
	public boolean Subrayado=false;

	/**
	 * T is not used; only the parent page is kept.
	 */
	public Page64(char T, Pagina P)
	{
		Padre=P;

	}

	/**
	 * Calling Parar(0, 0) first stops any running repeat, since (0, 0) lies outside every arrow
	 * box; the timer object is created once and reused.
	 */
	public void Repetir(char D)
	{
		Parar(0, 0);
		Donde=D;
		if (Reloj==null)
		{
			Reloj=new RelojX(Padre,'T');
		}
		Reloj.start();
	}

	/**
	 * One scroll step in the direction saved in Donde; any other value does nothing.
	 */
	public void RepTexto()
	{
		switch (Donde)
		{
			case 'B':
				{
					Bajar2();
					break;
				}
			case '>':
				{
					Bajar();
					break;
				}
			case 'A':
				{
					Subir2();

					break;
				}
			case '<':
				{
					Subir();

					break;
				}
		}
	}

	/**
	 * X and Y are the pointer position. The first test stops the repeat unless the pointer is
	 * still on the arrow box of the current direction, so leaving the button ends auto-scroll.
	 */
	public void Parar(int X, int Y)
	{
		boolean Resul;
		Resul =
			(((Donde == '<') & (EstaEn(X, Y, 330, 82, 20, 14))) |
					((Donde == '>') & (EstaEn(X, Y, 330, 150, 20, 14))) |
					((Donde == 'A') & (EstaEn(X, Y, 570, 186, 20, 16))) |
					((Donde == 'B') & (EstaEn(X, Y, 570, 440, 20, 16))) ? false:true);

		if (Resul & (Reloj != null))
		{
			Reloj.stop();
			Donde=' ';
		}
		// True when the pointer is over any clickable area or over a bracketed word in the text
		// pane; Padre.PonCursor receives it.
		Resul = EstaEn(X, Y, 47, 65, 155, 16) |
				EstaEn(X, Y, 202, 65, 140, 16) |
				EstaEn(X, Y, 331, 82, 20, 14) |
				EstaEn(X, Y, 331, 150, 20,14) |
				EstaEn(X, Y, 570, 186, 20, 16) |
				EstaEn(X, Y, 570, 440, 20,16) |
				EstaEn(X, Y, this.X, this.Y,this.Ancho,this.Alto) |
				EstaEn(X, Y, 190, 30, 15,17) |
				EstaEn(X, Y, 207, 30, 15, 17) |
				EstaEn(X, Y, 239, 19, 31,34) |
				EstaEn(X, Y, 277, 19, 31,34) |
				EstaEn(X, Y, 319, 19, 25,34) |
				EstaEn(X, Y, 352, 19, 31,34) | PorSiPro(X, Y);
		Padre.PonCursor(Resul);
	}

	/**
	 * Reports whether the pointer is over text inside square brackets. The row is Index2 plus (Y -
	 * Y2) / AF, e.g. Y 250 with Y2 200 and AF 16 gives row 3; the line is measured in Padre.F1
	 * from X2 one character at a time until the sum passes X, which sets Col to the count of
	 * visible characters up to the pointer.
	 */
	public boolean PorSiPro(int X, int Y)
	{
		String LT;
		int Resul = 0;
		boolean Dev=false;

		Resul=(Y-Y2)/AF;

		// The size check keeps Lin inside Conten when the pane shows fewer lines than it has rows.
		if (EstaEn(X, Y, X2, Y2, Ancho2, Alto2) & ((Resul + Index2) < Conten.size()))
		{
			Lin =(Index2 + (Y - Y2) / AF);
			Contador = 0;
			PunteroX = 0;
			PosX = X2;
			Col = -1;
			Trozo = "";
			Token = "";
			Graphics g = Padre.getGraphics();
			g.setFont(Padre.F1);
			Texto = ((String)Conten.elementAt(Lin));
			// Each replacement swaps one character for one, so Col still lines up with the
			// token-free string from Limpia.
			Texto = Texto.replace('_', ' ');
			Texto = Texto.replace('\u0095', '\u00ef');
			while ((Contador < Texto.length()) & (Col < 0))
			{
				if (Texto.charAt(Contador) == '{')
				{
					// Tokens add no width here; they only change the font through Padre.MiraToken.
					Token = Texto.substring(Contador, Texto.indexOf("}", Contador) + 1);
					Contador = Contador + Token.length();

					Padre.MiraToken(g, Token);
				}
				else
				{
					Letra = String.valueOf(Texto.charAt(Contador));
					Trozo += Letra;

					if (((PosX + g.getFontMetrics().stringWidth(Letra) > X) & (Col < 0)) )
					{
						Col = Trozo.length();
					}
					PosX = (PosX + g.getFontMetrics().stringWidth(Letra));
					Contador = Contador + 1;
				}
			}
			g.dispose();
			if (Col >= 0)
			{
				LT="";
				LT=Limpia(Lin);

				int Posi=Col-1;
				// A pointer on the closing bracket still counts as inside.
				if (LT.charAt(Posi)==']')
					{Posi--;}
				int Cuanto=Posi;
				// Walks back to the nearest bracket or to index 0; only an opening bracket means
				// inside.
				while ((("[]").indexOf(LT.charAt(Posi)) <0)&(Posi>0))
				{
					Posi--;
				}
				if (LT.charAt(Posi)=='[')
				{
					Dev=true;
				}
			}
		}
		return Dev;
	}

	/**
	 * On a language change the selection and text are reset first. Idioma is copied only after
	 * Interior, so Interior still sees the mismatch and reloads the index; Escala is copied before
	 * Visualiza so its cache check sees the new scale.
	 */
	public void Muestra()
	{
		if (Idioma != Padre.Idioma)
		{
			LimpiaDos();
		}
		Interior();

		Idioma = Padre.Idioma;
		Escala = Padre.Escala;
		Visualiza();
	}

	/**
	 * Replaces Lineas with every line of the index file; a read failure is swallowed and leaves
	 * Lineas empty or partly filled.
	 */
	public void Carga()
	{
		String fichero =Padre.Dame2Id()+"42I0"+TipoX+".txt";

		try
		{
			Lineas.removeAllElements();
			FileReader FR = new FileReader(fichero);
			BufferedReader entrada = new BufferedReader(FR);
			while ((Texto = Padre.FreadLine(entrada)) != null)
			{
				Lineas.addElement(Texto);
			};
			entrada.close();
		}
		catch (IOException iox)
		{
		}
	}

	/**
	 * Reloads the index when it is empty or the language changed, outlines both tabs white and
	 * redraws the chosen one black, then paints four rows. Rows past the end of Lineas get no
	 * text, and the selected row is dark blue with white text.
	 */
	public void Interior()
	{
		if ((Lineas.size() == 0) | (Idioma != Padre.Idioma))
		{
			Carga();
		}
		Graphics g = Padre.getGraphics();
		g.setColor(Color.white);
		g.draw3DRect(50, 84, 150, 14, true);
		g.draw3DRect(205, 84, 125, 14, true);
		g.setColor(Color.black);
		if (TipoX=='1')
		{
			g.draw3DRect(50, 84, 150, 14, true);
		}
		else
		{
			g.draw3DRect(205, 84, 125, 14, true);
		}
		g.setFont(Padre.Indices);
		g.setClip(X, Y, Ancho, Alto);
		for (int i = 0; i < 4; i++)
		{
			g.setColor(i == Indice ? new Color(0, 0, 128) : Color.white);
			g.fillRect(X, Y + i * 16, Ancho, 16);
			if (i + Primer < Lineas.size())
			{
				String L = (String) Lineas.elementAt(i + Primer);
				g.setColor(i == Indice ? Color.white : Color.black);
				g.drawString(L, X, Y + i * 16 + 13);
			}
		}
		g.dispose();
	}

	/**
	 * Rebuilds Conten through Accion when the language or scale changed since it was built and a
	 * section is loaded. Lines are drawn from Index2 into an image at origin 0, which is then
	 * copied to X2, Y2 in one step. The loop test uses AltoMax left from the previous line as the
	 * next line's height, so drawing stops once that line would pass Alto2.
	 */
	public void Visualiza()
	{
		int Q = Index2;

		if (((IdiCon!=Idioma)|(EscCon!=Escala))&(TexCon.length()>0))
		{
			Accion();
		}
		Contador = 0;
		PunteroX = 0;
		Trozo = "";
		Token = "";
		PosY = 0;

		Image IM = Padre.createImage(Ancho2, Alto2);

		Graphics g = IM.getGraphics();
		g.setColor(Color.white);

		g.clearRect(X2, Y2, Ancho2, Alto2);
		g.setColor(Color.black);
		g.setFont(Padre.F0);

		while (((PosY + AltoMax) < Alto2)&(Conten.size()>Q))
		{
			Texto = ((String)Conten.elementAt(Q));

			PosX = 0;
			AltoMax = 0;
			Contador = 0;

			while (Contador < Texto.length())
			{
				if (Texto.charAt(Contador) == '{')
				{
					Token = Texto.substring(Contador, Texto.indexOf("}", Contador) + 1);
					Contador += Token.length();
					Trozo += Token;

					MiraToken(g, Token);
				}
				else
				{
					// A chunk is one word plus its trailing space, ending before a space or '{';
					// when no space or '}' is left, the rest of the line is one chunk.
					Letra = "";
					if ((Texto.indexOf("}", Contador) >= 0) |
					  (Texto.indexOf(" ", Contador) >= 0))
					{
					while ((Texto.charAt(Contador) != ' ') &
						 (Texto.charAt(Contador) != '{') &
						 (Contador < Texto.length() - 1))
					{
						Letra += Texto.charAt(Contador);
						Contador += 1;
					}
					if (Texto.charAt(Contador) == ' ')
					{
						Letra += " ";
						Contador += 1;
					}
					}
					else
					{
						Letra+=Texto.substring(Contador);
						Contador+=Letra.length();
					}
					Letra=Letra.replace('_',' ');
					Letra=Letra.replace('\u0095','\u00ef');
					// The tallest font on the line sets AltoMax, which moves PosY to the next
					// line.
					AltoFuen = g.getFontMetrics().getHeight();
					if ((AltoFuen > AltoMax) | (AltoMax == 0))
					{
						AltoMax = AltoFuen;
					}

					g.drawString(Letra, PosX, PosY + AltoFuen);
					int TPosX=PosX;
					PosX += g.getFontMetrics().stringWidth(Letra);
					// The underline runs one pixel below the baseline across the chunk just drawn.
					if (Subrayado)
					{
						g.drawLine(TPosX,PosY+AltoFuen+1,PosX,PosY+AltoFuen+1);
					}
					Trozo += Letra;
				}
			}
			PosY = (PosY + AltoMax);
			Q++;
		}
		g.dispose();

		Graphics G1 = Padre.getGraphics();
		G1.drawImage(IM, X2, Y2, Padre);

		G1.dispose();
		IM=null;
		System.gc();
	}

	public void Pinta()
	{
		Graphics g = Padre.getGraphics();
		String T;
		T = "";
		g.setFont(Padre.F0);
		g.setClip(X2, Y2, Ancho2, Alto2);
		for (int i = 0; i < 16; i++)
		{
			g.setColor(Color.white);
			g.fillRect(X2 - 2, Y2 + i * 16, Ancho2+4, 16);
			if (i + Index2 < Conten.size())
			{
				T = (String) Conten.elementAt(i + Index2);
				g.setColor(Color.black);
				g.drawString(T, X2, Y2 + i * 16 + 13);
			}
		}
		g.dispose();
	}

	/**
	 * Its header is "{N}" plus the selected index line up to and including its first '.', e.g.
	 * "12. Intro" gives "{N}12."; a line with no '.' gives just "{N}". The section file is skipped
	 * to the first line starting with the header, and the following lines up to end of file or a
	 * line of one character or less are wrapped by Procesa.
	 */
	public void Accion()
	{
		String Nombre,Cosas;

		Nombre="";
		// An empty index has no section to show.
		if (Lineas.size()==0)
		{
			return;
		}
		Cosas=(String)Lineas.elementAt(Indice+Primer);
		Nombre="{N}"+Cosas.substring(0,Cosas.indexOf('.')+1);
		boolean Hazlo=true;

		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if ((!Nombre.equals(TexCon))|(IdiCon!=Idioma)|(EscCon!=Escala))
		{
			Fichero =Padre.Dame2Id()+"42T0"+TipoX+".txt";
			try
			{
				Conten.removeAllElements();
				PosY=0;
				Graphics g = Padre.getGraphics();
				FileReader FR = new FileReader(Fichero);
				BufferedReader entrada = new BufferedReader(FR);
				while (Hazlo)
				{
					Texto=Padre.FreadLine(entrada);
					// && keeps startsWith from being called on null at end of file.
					Hazlo=((Texto!=null)&&(!(Texto.startsWith(Nombre))));
				}
				Hazlo=true;
				while (Hazlo)
				{
					Texto=Padre.FreadLine(entrada);
					Hazlo=((Texto!=null)&&(Texto.length()>1));

					if (Hazlo)
					{
						AltoMax=0;
						// Procesa reads the line from the shared Texto field set just above.
						Procesa(g);
					}
				}
				entrada.close();

				g.dispose();
				// The cache fields and Index2 change only after a full read; on an IOException
				// they keep their old values, yet the pane is still redrawn and the cursor
				// restored.
				Index2 = 0;
				TexCon = Nombre;
				IdiCon = Idioma;
				EscCon = Escala;

			}
			catch (IOException iox)
			{
			}
		}
		Visualiza();
		Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * PunteroX holds the position after the last chunk that fit; on overflow the line is stored,
	 * Contador rewinds to PunteroX and the same chunk starts the next line. A token met after that
	 * chunk is stored at the end of the finished line and read again for the next one.
	 */
	void Procesa(Graphics g)
	{
		Trozo = "";
		Contador = 0;
		Token = "";
		PunteroX = 0;
		PosX = 0;
		AltoMax = 0;

		while (Contador < Texto.length())
		{
			if (Texto.charAt(Contador) == '{')
			{
				Token = Texto.substring(Contador, Texto.indexOf("}", Contador) + 1);
				Contador += Token.length();
				Trozo += Token;

				MiraToken(g, Token);
			}
			else
			{
				Letra = "";
				if ((Texto.indexOf("}", Contador) >= 0) |
									(Texto.indexOf(" ", Contador) >= 0))
				{
					while ((Texto.charAt(Contador) != ' ') &
						 (Texto.charAt(Contador) != '{') &
						 (Contador < Texto.length() - 1))
					{
						Letra += Texto.charAt(Contador);
						Contador += 1;
					}
					if (Texto.charAt(Contador) == ' ')
					{
						Letra += " ";
						Contador += 1;
					}
				}
				else
				{
					Letra += Texto.substring(Contador);
					Contador += Letra.length();
				}
			// Lines are broken to fit Ancho2 minus 20 pixels (490 with the defaults), measured in
			// whatever font the last token chose. A chunk wider than that is taken whole at the
			// start of a line.
			if (((Ancho2 - 20) >= (PosX + g.getFontMetrics().stringWidth(Letra))) | (PosX == 0))
			{
				PunteroX = Contador;
				AltoFuen = g.getFontMetrics().getHeight();
				// AF ends as the height of the last chunk placed, so the final font of a section
				// sets the row height used for clicks and paging.
				AF=AltoFuen;
				if ((AltoFuen > AltoMax) | (AltoMax == 0))
				{
					AltoMax = AltoFuen;
				}
				PosX += g.getFontMetrics().stringWidth(Letra);
				Trozo += Letra;
			}
			else
			{
				Contador = PunteroX;
				Conten.addElement(Trozo);
				Trozo = "";
				PosY = PosY + AltoMax;
				PosX = 0;
				AltoMax = 0;

			}
		}
		}
		// Stores the unfinished last line.
		if (Trozo != "")
		{
			Conten.addElement(Trozo);

			PosY = PosY + AltoMax;
		}

	}

	/**
	 * Acts on the character after '{', e.g. "{R}" sets the Padre.Granate colour and "{/}" restores
	 * black, F0 and no underline; codes not listed leave g and the underline flag unchanged.
	 */
	public void MiraToken(Graphics g, String Token)
	{
		switch (Token.charAt(1))
		{
			case '4':
			{
				g.setFont(Padre.F7);
				break;
			}
			case '3':
			{
				g.setFont(Padre.F0);
				break;
			}
			case 'N':
			{
				g.setFont(Padre.F2);
				break;
			}
			case 'C':
			{
				g.setFont(Padre.F1);
				break;
			}
			case 'K':
			{
				g.setFont(Padre.F3);
				break;
			}
			case '2':
			{
				g.setFont(Padre.F6);
				break;
			}
			case 'V':
			{
				g.setFont(Padre.F2);
				break;
			}
			case 'R':
			{
				g.setColor(Padre.Granate);
				break;
			}
			case '0':
			{
				g.setColor(Color.black);
				break;
			}
			case '/':
			{
				g.setColor(Color.black);
				g.setFont(Padre.F0);
				Subrayado=false;
				break;
			}
			case 'S':
			{
				Subrayado=true;
				break;
			}
			case 'I':
			{
				g.setFont(Padre.F4);
				break;
			}
			case '1':
			{
				g.setFont(Padre.F5);
				break;
			}
		}
	}

	/**
	 * Five single steps up, as Subir does one, with one redraw at the end.
	 */
	public void SubirPag()
	{
		for (int i = 0; i < 5; i++)
		{
			if (Indice > 0)
			{
				Indice -= 1;
			}
			else
			{
				Primer -= 1;
			}
			if (Primer < 0)
			{
				Primer = 0;
			}
		}
		Interior();
	}

	public void BajarPag()
	{
		Indice += 5;
		while ((Primer + Indice) >= Lineas.size())
		{
			Indice -= 1;
		}
		while (Indice >= Alto / 16)
		{
			Primer += 1;
			Indice -= 1;
		}
		Interior();
	}

	/**
	 * Above the top row the view scrolls up instead; Primer never goes below 0.
	 */
	public void Subir()
	{
		if (Indice > 0)
		{
			Indice -= 1;
		}
		else
		{
			Primer -= 1;
		}
		if (Primer < 0)
		{
			Primer = 0;
		}
		Interior();
	}

	/**
	 * Same as BajarPag with a step of one.
	 */
	public void Bajar()
	{
		Indice += 1;
		while ((Primer + Indice) >= Lineas.size())
		{
			Indice -= 1;
		}
		while (Indice >= Alto / 16)
		{
			Primer += 1;
			Indice -= 1;
		}
		Interior();
	}

	public void Primero()
	{
		Indice = 0;
		Primer = 0;
		Interior();
	}

	public void Ultimo()
	{
		Indice =3;
		Primer=Lineas.size()-4;
		// Fewer lines than rows: keep the first row at the top and select the last line
		if (Primer < 0)
		{
			Indice += Primer;
			Primer = 0;
		}
		Interior();
	}

	// Rutinas aplicadas  a la pantalla activa

	public void SubirPag2()
	{
		// One page is Alto2 / AF row steps (15 with the defaults 250 and 16), each step redrawing.
		for (int i=0; i < (Alto2/AF); i++)
		{
			Subir2();
		}
	}

	/**
	 * Same page size downward; each Bajar2 step stops at the last line.
	 */
	public void BajarPag2()
	{
		for (int i=0; i < (Alto2/AF); i++)
		{
			Bajar2();
		}
	}

	/**
	 * Redraws only when the top line actually moves.
	 */
	public void Subir2()
	{
		if (Index2 > 0)
		{
			Index2-=1;
			Visualiza();
		}
	}

	/**
	 * The last Conten line is the furthest that can reach the top.
	 */
	public void Bajar2()
	{
		if ((Index2+1)<Conten.size())
		{
			Index2+=1;
			Visualiza();
		}
	}

	public void Primero2()
	{
		Index2 = 0;
		Visualiza();
	}

	public void Ultimo2()
	{
		// With no section shown Conten is empty and Index2 stays 0.
		Index2=Conten.size()>0 ? Conten.size()-1 : 0;
		Visualiza();
	}

	/**
	 * Half-open rectangle test: the left and top edges are inside, the right and bottom edges are
	 * not.
	 */
	public boolean EstaEn(int X, int Y, int Xc, int Yc, int XAn, int XAl)
	{
		return
				((X >= Xc) & (X < Xc + XAn) &
				 (Y >= Yc) & (Y < Yc + XAl));
	}

	/**
	 * Tests the areas in a fixed order and acts on the first that holds the click: the two tabs,
	 * four arrows, the index list, the text pane, then the toolbar buttons.
	 */
	public void Pulsa(int X, int Y)
	{
		if (EstaEn(X, Y, 47, 65, 155,16))
		{
			PonEle('1');
		}
		else
		{
			if (EstaEn(X, Y, 202, 65, 140,16))
			{
				PonEle('2');
			}
			else
			{
				if (EstaEn(X, Y, 331, 82, 20, 14))
				{
					Repetir('<');
				}
				else
				{
					if (EstaEn(X, Y, 331, 150, 20, 14))
					{
						Repetir('>');
					}
					else
					{
						if (EstaEn(X, Y, 570, 186, 20, 16))
						{
							Repetir('A');
						}
						else
						{
							if (EstaEn(X, Y, 570, 440, 20, 16))
							{
								Repetir('B');
							}
							else
							{

							if (EstaEn(X, Y, this.X, this.Y, Ancho, Alto))
							{
								// A click below the last index line selects the last one through
								// Ultimo before the section is loaded.
								Indice = (Y - this.Y) / 16;
								if ((Primer + Indice) >= Lineas.size())
								{
									Ultimo();
								}
								Accion();
								Muestra();
							}
							else
							{

								if (EstaEn(X, Y, X2, Y2, Ancho2, Alto2))
								{
									Procede(X, Y);
								}
								else
								{
									if (EstaEn(X, Y, 190, 30, 15,17))
									{
										Padre.Avanza(255);
									}
									else
									{
										if (EstaEn(X, Y, 207, 30, 15,17))
										{
											Padre.Avanza(254);
										}
										else
										{
											if (EstaEn(X, Y, 239, 19, 31,34))
											{
												Padre.MPagina.setVisible(true);
											}
											else
											{
												if (EstaEn(X, Y, 277, 19, 31,34))
												{
													Padre.MIdioma.setVisible(true);
												}
												else
												{
													if (EstaEn(X, Y, 319, 19, 25,34))
													{
														Padre.Ayuda();
													}
													else
													{
														if (EstaEn(X, Y, 352, 19, 31,34))
														{
															Padre.CambiaEscala();
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		}
	}

	/**
	 * Clears selection and text; IdiCon -1 makes the next Accion reread the section even if the
	 * header matches.
	 */
	public void LimpiaDos()
	{
		Primer = 0;
		Indice = 0;
		Index2 = 0;
		TexCon = "";
		IdiCon = -1;
		Conten.removeAllElements();
	}

	/**
	 * Only a change of type clears the state, but the index is always reread and redrawn.
	 */
	public void PonEle(char P)
	{

		if (TipoX!=P)
		{
			LimpiaDos();
		}
		TipoX=P;
		Carga();
		Muestra();
	}

	/**
	 * With Ctrl held the keys move the index selection; without it they scroll the text pane, and
	 * Enter opens the selected section.
	 */
	public void Tecla(KeyEvent K)
	{
		if (K.isControlDown())
		{
			switch (K.getKeyCode())
			{
				case KeyEvent.VK_PAGE_UP:
				{
					SubirPag();
					break;
				}
				case KeyEvent.VK_PAGE_DOWN:
				{
					BajarPag();

					break;
				}
				case KeyEvent.VK_UP:
				{
					Subir();
					break;
				}
				case KeyEvent.VK_DOWN:
				{
					Bajar();
					break;
				}
				case KeyEvent.VK_HOME:
				{
					Primero();
					break;
				}
				case KeyEvent.VK_END:
				{
					Ultimo();
					break;
				}
			}
		}
		else
		{
			switch (K.getKeyCode())
			{
				case KeyEvent.VK_PAGE_UP:
				{
					SubirPag2();
					break;
				}
				case KeyEvent.VK_PAGE_DOWN:
				{
					BajarPag2();

					break;
				}
				case KeyEvent.VK_UP:
				{
					Subir2();
					break;
				}
				case KeyEvent.VK_DOWN:
				{
					Bajar2();
					break;
				}
				case KeyEvent.VK_HOME:
				{
					Primero2();
					break;
				}
				case KeyEvent.VK_END:
				{
					Ultimo2();
					break;
				}
				case KeyEvent.VK_ENTER:
				{
					Accion();
					Muestra();
					break;
				}
			}
		}
	}

	/**
	 * Same row and column measurement as PorSiPro, without the pane-bounds test since Pulsa has
	 * already made it; a found column leads to Ejecuta.
	 */
	public void Procede(int X,int Y)
	{
		int Resul = 0;

		Resul=(Y-Y2)/AF;

				if ((Resul + Index2) < Conten.size())
				{
					Lin =(Index2 + (Y - Y2) / AF);
					Contador = 0;
					PunteroX = 0;
					PosX = X2;
					Col = -1;
					Trozo = "";
					Token = "";
					Graphics g = Padre.getGraphics();
					g.setFont(Padre.F1);
					Texto = ((String)Conten.elementAt(Lin));
					Texto = Texto.replace('_', ' ');
					Texto = Texto.replace('\u0095', '\u00ef');
					while ((Contador < Texto.length()) & (Col < 0))
					{
						if (Texto.charAt(Contador) == '{')
						{
							Token = Texto.substring(Contador, Texto.indexOf("}", Contador) + 1);
							Contador = Contador + Token.length();
							Padre.MiraToken(g, Token);
						}
						else
						{
							Letra = String.valueOf(Texto.charAt(Contador));
							Trozo += Letra;

							if (((PosX + g.getFontMetrics().stringWidth(Letra) > X) & (Col < 0)) )
							{
								Col = Trozo.length();
							}
							PosX = (PosX + g.getFontMetrics().stringWidth(Letra));
							Contador = Contador + 1;
						}
					}
					g.dispose();
					if (Col >= 0)
					{
						Ejecuta();
					}
				}
		}

		/**
		 * Sends the bracketed text under the click, with '_' turned into spaces, to
		 * Padre.PonEnBib; nothing is sent when the click is not inside a closed pair of brackets.
		 */
		public void Ejecuta()
		{
			int Posi, Cuanto,Fin;
			String Frase="";
			String LT;
			int resto;
			resto=0;
			LT=Limpia(Lin);

			// Col counts visible characters up to and including the clicked one, so Col-1 indexes
			// it. For LT "ver [casa]", a click on 'a' (index 6) gives Col 7 and Posi 6; the scan
			// back stops at '[' (4), Fin reaches ']' (9), and Frase is "casa".
			Posi=Col-1;
			if (LT.charAt(Posi)==']')
			{Posi--;}
			Cuanto=Posi;
			while ((("[]").indexOf(LT.charAt(Posi)) <0)&(Posi>0))
			{
				Posi--;
			}
			if (LT.charAt(Posi)=='[')
			{
				Fin=Posi;
				// Stops at ']' or at the last character, so an unclosed '[' sends nothing.
				while (LT.charAt(Fin)!=']' && Fin+1 <LT.length() )
				{
					Fin++;
				}
				if (LT.charAt(Fin)==']')
				{
					Frase=LT.substring(Posi+1,Fin);
					Frase=Frase.replace('_',' ');
					Padre.PonEnBib(Frase,"0");
				}
			}
		}

		/**
		 * Returns Conten line Cuantas with every {..} token removed, so its indexes match Col; it
		 * overwrites the shared Texto, Trozo, Token and Contador.
		 */
		public String Limpia(int Cuantas)
		{
			Trozo = "";
			Token = "";
			Contador = 0;
			Texto = ((String)Conten.elementAt(Cuantas));

				while (Contador < Texto.length())
				{
					if (Texto.charAt(Contador) == '{')
					{
						Token = Texto.substring(Contador, Texto.indexOf("}", Contador) + 1);
						Contador = Contador + Token.length();
					}
					else
					{
						Trozo += Texto.charAt(Contador);
						Contador = Contador + 1;
					}
				}
				Texto = Trozo;
				return Texto;
			}

}
