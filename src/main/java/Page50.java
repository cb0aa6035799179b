/*
 * Shows a two-part reader on the Pagina it is given: a five-row table of contents loaded from one
 * text file, and the text of the chosen entry, read from a second file, wrapped into lines and
 * drawn below it. Carga fills Lineas, Interior draws the table, Accion finds the entry and has
 * Procesa wrap it into Conten, and Visualiza draws Conten from Index2 on. Pulsa and Tecla turn
 * clicks and keys into these calls, while Procede and Ejecuta turn a click on a bracketed link
 * into a call to Padre.PonEnBib. The text routines share scratch fields such as Texto, Trozo,
 * Contador and PosX, and each resets them before use. A routine that calls another, as PorSiPro
 * calls Limpia, finds those fields changed afterwards.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Page50 {
    //Declaraciones
    public int Lin, Col, Actual, QueLinea, LibroX, LinPan, AltoMax, PunteroX, Contador, AltoFuen;
    /**
     * Scratch text: Texto is the source line being read, Trozo the line built so far, Token the
     * last {..} markup read and Letra the last word or character. Limpia leaves its result in
     * Texto.
     */
    public String Trozo, Token, Texto,Letra;
    public Vector Lineas = new Vector();                //Este es el libro de la biblioteca
    /**
     * One element per wrapped display line of the open entry, with its {..} tokens kept so
     * Visualiza can replay them.
     */
    public Vector Conten = new Vector();                //Este es el contenido de cada entrada
    public int X = 50;                                  //Posición horizontal de la tabla de contenido
    public int Y = 84;                                  //Posición vertical de la tabla de contenido
    public int Ancho = 305;                             //Anchura de la tabla de contenido
    public int Alto = 80;                               //Altura de la tabla de contenido
    /**
     * Primer is the index in Lineas of the top visible row and Indice the highlighted row, which
     * the moves below keep within 0..4. Idioma and Escala copy Padre's values at the last Muestra.
     */
    public int Primer, Indice, Idioma, Escala;          //Variables para la tabla de contenido
    public int IdiCon = -1;                             //Idioma del contenido
    public int EscCon = -1;                             //Escala del contenido
    public String TexCon = "";                          //Anterior entrada accedida
    /**
     * Procesa overwrites it with the height of each font it measures, so clicks and page moves in
     * the text use the last height met while wrapping.
     */
    public int AF = 16;                                 //Altura de la línea del texto del libro
    public int X2 = 60;                                 //Posición horizontal del texto del libro
    public int Y2 = 200;                                //Posición vertical del texto del libro
    public int Ancho2 = 510;                            //Anchura del texto del libro
    public int Alto2 = 250;                             //Altura del texto del libro
    public int Index2;                                  //Línea de inicio del texto del libro
    public Pagina Padre;                                //Quien es el parpadre de esta clase
    /**
     * TipoX picks the pair of files that Carga and Accion read; PonEle sets it.
     */
    public char Subes = ' ', TipoX = '1';               //Dirección de avance de las imágenes
    public RelojX Reloj;                                //Manejador de repeat button
    /**
     * Holds '<', '>', 'A' or 'B' while a repeat runs, and ' ' once Parar stops it.
     */
    public char Donde;                                  //Donde ha de actuar el repeat
    public String Fichero = "";                         //El fichero a leer
    public int PosX,PosY;
    /**
     * Set by a {S} token and cleared by {/}. As a field it carries the underline over to later
     * words and lines.
     */
    public boolean Subrayado = false;
    //La clase propiamente dicha
    public Page50(char ID,Pagina This) {
        // Only keeps the owner; nothing is loaded until Carga or Interior runs.
        Padre=This;
    }

    public void Repetir(char ID) {
        // (0,0) lies outside every repeat button, so any running repeat is stopped before Donde
        // switches to the new button. The RelojX is made once and start is called on it again on
        // later presses.
        Parar(0, 0);
        Donde = ID;
        if (Reloj==null) Reloj = new RelojX(Padre,'T');
            Reloj.start();
    }

    public void RepTexto() {
        // Performs one step for the button stored in Donde; any other value does nothing.
        switch (Donde) {
            case '<':
                Subir();
                break;
            case '>':
                Bajar();
                break;
            case 'A':
                Subir2();
                break;
            case 'B':
                Bajar2();
                break;
        }
    }

    public void Parar(int ex, int ey) { //Para un repeat button y pone un cursor en su lugar
        boolean PorAqui, Esta;
        // The repeat stops only when the pointer is off the button that started it. For example, a
        // repeat on '<' keeps going while the pointer stays within x 355..374 and y 82..95.
        if (!(PorAqui = ((Donde == '<' & EstaEn(ex, ey, 355, 82, 20, 14))
                | (Donde == '>' & EstaEn(ex, ey, 355, 150, 20, 14))
                | (Donde == 'A' & EstaEn(ex, ey, 570, 186, 20, 16))
                | (Donde == 'B' & EstaEn(ex, ey, 570, 440, 20, 16)))) & Reloj != null) {
            Reloj.stop();
            Donde = ' ';
        }
        // Esta is true over the tabs, the repeat buttons and the top-bar buttons that Pulsa tests,
        // or over a link in the text, and Padre sets the cursor from it.
        Esta = EstaEn(ex, ey, 47, 65, 157, 16) | EstaEn(ex, ey, 204, 65, 162, 16)
                | EstaEn(ex, ey, 355, 82, 20, 14) | EstaEn(ex, ey, 355, 150, 20, 14)
                | EstaEn(ex, ey, 570, 186, 20, 16) | EstaEn(ex, ey, 570, 440, 20, 16)
                | EstaEn(ex, ey, 174, 30, 15, 17) | EstaEn(ex, ey, 191, 30, 15, 17)
                | EstaEn(ex, ey, 222, 18, 31, 34) | EstaEn(ex, ey, 261, 18, 31, 34)
                | EstaEn(ex, ey, 302, 18, 25, 34) | EstaEn(ex, ey, 337, 18, 31, 34)
                | PorSiPro(ex, ey);
        Padre.PonCursor(Esta);
    } // Fin de Parar

    public boolean PorSiPro(int ex, int ey) { //Timar el cursor sobre enlaces
        boolean hay=false;
        // cara is the row under the pointer: with AF 16, a point at ey 240 gives (240-200)/16 = 2,
        // which is Conten line Index2+2.
        int cara=(ey-Y2)/AF;
        if (EstaEn(ex, ey, X2, Y2, Ancho2, Alto2)& cara+Index2 < Conten.size()) {
            Lin=Index2+(ey-Y2)/AF;
            Contador=0;
            PunteroX=0;
            PosX=X2;
            Col=-1;
            Trozo="";
            Token="";
            // Widths are measured with Padre.F1 and Padre's own MiraToken, starting at X2, so PosX
            // is in panel coordinates like ex.
            Graphics gk1 = Padre.getGraphics();
            gk1.setFont(Padre.F1);
            Texto=(String) Conten.elementAt(Lin);
            // Both replacements keep the length, so character positions still line up with the
            // string Limpia returns.
            Texto=Texto.replace('_',' ');    //Reemplaza tantos
            Texto=Texto.replace('\u0095','\u00ef');
            // The loop stops at the first character whose right edge passes ex. Tokens change the
            // font but add nothing to Trozo.
            while (Contador < Texto.length() & Col<0) {
                if (Texto.charAt(Contador) == '{') {
                    Token = Texto.substring(Contador, Texto.indexOf("}", Contador)+1);
                    Contador += Token.length();
                    Padre.MiraToken(gk1,Token);
                }
                else {
                    Letra=String.valueOf(Texto.charAt(Contador));
                    Trozo=Trozo+Letra;
                    // Col is the count of visible characters up to and including the one under the
                    // pointer. In the string from Limpia Col-1 therefore indexes that character.
                    if (PosX+gk1.getFontMetrics().stringWidth(Letra) > ex & Col<0)
                      Col=Trozo.length();     //Aqui esta la entrad
                    PosX+=gk1.getFontMetrics().stringWidth(Letra);
                    Contador++;
                }
            }
            gk1.dispose();
            // Same search as Ejecuta: step back from the character under the pointer to the
            // nearest bracket. The pointer counts as on a link only when that bracket is '['; a
            // ']' met first means the character lies after a link.
            if (Col>=0) {
                int Cuantos = 0;
                int Inicio=Col-1;
                // Limpia overwrites Texto, Trozo, Token and Contador.
                String Donde="",Este2=Limpia(Lin);
                if (Este2.charAt(Inicio)==']') Inicio--;     //Ajusta el final
                int Final=Inicio;
                while ("[]".indexOf(Este2.charAt(Inicio))<0 & Inicio>0){ //Busca el inicio del enlace
                    Inicio--;
                }
                hay=Este2.charAt(Inicio)=='[';
             }
        }
        return hay;
    } // fin de PorSiPro

    public void Muestra() {
        // Idioma still holds the old language when Interior runs, so Interior sees the change and
        // reloads Lineas through Carga. Only afterwards are the new values recorded.
        if (Idioma != Padre.Idioma) LimpiaDos();
        Interior();
        Idioma = Padre.Idioma;
        Escala = Padre.Escala;
        Visualiza();
    }

    public void Carga() {
        // The name joins Padre.Dame2Id(), the literal 3I0 and TipoX. Lineas is emptied only after
        // the file opens, so when opening fails the old entries stay and the error is ignored.
        String Nombre=Padre.Dame2Id()+"3I0"+TipoX+".txt";
        try {
            FileReader fr = new FileReader(Nombre);
            BufferedReader intro = new BufferedReader(fr);
            Lineas.removeAllElements();
            while ((Texto = Padre.FreadLine(intro)) != null) Lineas.addElement(Texto);
            intro.close();
        } //Fin del try
        catch (IOException ee) {}
    } //Fin del método Carga

    public void Interior() {
        int i;
        // An empty list retries Carga on each redraw.
        if (Lineas.size() == 0 | Idioma != Padre.Idioma) Carga();
        Graphics gk = Padre.getGraphics();
        gk.setFont(Padre.Indices);
        gk.setClip(X, Y, Ancho, Alto);
        // Five rows of 16 px fill the 80 px table. Row Indice is drawn white on navy, and rows
        // past the end of Lineas are left blank.
        for (i = 0; i < 5; i++) {
            gk.setColor(i == Indice ? new Color(0, 0, 128) : Color.white);
            gk.fillRect(X, Y + i * 16, Ancho, 16);
            if (Primer + i < Lineas.size()) {
                String Texto = (String) Lineas.elementAt(i + Primer);
                gk.setColor(i == Indice ? Color.white : Color.black);
                gk.drawString(Texto, X, Y + i * 16 + 13);
            }
        }
        gk.dispose();
    } //Fin del método Interior

    public void Visualiza() {  //Rutina del texto del libro
        // pagi walks Conten from the top visible line, Index2.
        int pagi=Index2;
       // When the language or scale changed since Conten was built, the open entry is wrapped
       // again first. An empty TexCon means no entry is open, so nothing is rebuilt.
       if ((IdiCon != Idioma | EscCon != Escala) & TexCon.length()>0)  Accion();  //Actualiza
       Contador=0;
       PunteroX=0;
       Trozo="";
       Token="";
       PosY=0;
       // Lines are drawn into an off-screen image of the text area's size and copied to Padre at
       // X2, Y2 in one step at the end.
       Image Sal = Padre.createImage(Ancho2, Alto2);  //Creo un bus de conexion a la imagen
       Graphics bur = Sal.getGraphics();
       bur.setColor(Color.white);
       bur.clearRect(X2, Y2, Ancho2, Alto2);
       bur.setColor(Color.black);
       bur.setFont(Padre.F0);
       // A line is drawn only while the previous line's height still fits below Alto2. AltoMax is
       // not reset before the first test, so the height left by the last wrap or draw is used
       // there.
       while (PosY+AltoMax<Alto2 & Conten.size()>pagi) {
            Texto=(String) Conten.elementAt(pagi);
            PosX=0;
            AltoMax=0;
            Contador=0;
            // Tokens change font, colour or underline on the shared Graphics, so they also hold
            // for later lines until another token changes them.
            while (Contador < Texto.length()) {
                if (Texto.charAt(Contador) == '{') {
                    Token = Texto.substring(Contador, Texto.indexOf("}", Contador)+1);
                    Contador += Token.length();
                    Trozo=Trozo+Token;
                    MiraToken(bur,Token);
                }
                else {
                    Letra="";
                    // Words are cut at a space or before a '{', and the space stays on the word.
                    // For "ab cd" the loop gives "ab " with Contador 3; then, with no space or '}'
                    // left, the else branch takes "cd" whole.
                    if (Texto.indexOf("}",Contador)>=0 | Texto.indexOf(" ",Contador)>=0) {
                        while (Texto.charAt(Contador)!=' ' & Texto.charAt(Contador)!='{'
                               & Contador<Texto.length()-1) {
                           Letra=Letra+Texto.charAt(Contador);
                           Contador++;
                        }
                        if (Texto.charAt(Contador)==' ') {
                            Letra=Letra+" ";
                            Contador++;
                        }
                    } else {
                        Letra=Letra+Texto.substring(Contador);
                        Contador += Letra.length();
                    }
                    Letra=Letra.replace('_',' ');    //Reemplaza tantos
                    Letra=Letra.replace('\u0095','\u00ef');
                    AltoFuen = bur.getFontMetrics().getHeight();
                    // The line advances by the tallest font height drawn on it, and each word's
                    // baseline sits one font height below PosY.
                    if (AltoFuen>AltoMax|AltoMax==0) AltoMax=AltoFuen;
                    bur.drawString(Letra, PosX, PosY+AltoFuen);
                    int AuxPos=PosX;
                    PosX+=bur.getFontMetrics().stringWidth(Letra);
                    if (Subrayado) bur.drawLine(AuxPos,PosY+AltoFuen+1,PosX,PosY+AltoFuen+1);
                    Trozo=Trozo+Letra;
                }
            }
            PosY+=AltoMax;
            pagi++; //Lee la siguiente linea del contenido
       }
       bur.dispose();
       Graphics gk = Padre.getGraphics(); //Coloca el bus sobre el panel
       gk.drawImage(Sal,X2,Y2,Padre);
       gk.dispose();
       Sal=null;
       System.gc();
    } // Fin del método Visualiza

    /**
     * Draws up to 16 rows of Conten from Index2 in F0 at a fixed 16 px pitch, printing each stored
     * line as it is, tokens included.
     */
    public void Pinta() {
        int i;
        String Texto="";
        Graphics gk = Padre.getGraphics();
        gk.setFont(Padre.F0);
        gk.setClip(X2, Y2, Ancho2, Alto2);
        for (i = 0; i < 16; i++) {
            gk.setColor(Color.white);
            gk.fillRect(X2 - 2, Y2 + i * 16, Ancho2 + 4, 16);
            if (Index2 + i < Conten.size()) {
                String Linea = (String) Conten.elementAt(i + Index2);
                gk.setColor(Color.black);
                gk.drawString(Linea, X2, Y2 + i * 16 + 13);
            }
        }
        gk.dispose();
    } //Fin del método Pinta

    public void Accion() {
        // With no table entries there is nothing to open, and the text area is not redrawn.
        if (Lineas.size() == 0) return;
        String Auxi = (String) Lineas.elementAt(Indice + Primer);
        // The key is the entry's text up to and including its first ':', prefixed by {N}. For
        // "Alpha: first letter" the entry starts at the first line beginning with "{N}Alpha:".
        // Without a ':', the key is just {N}.
        String Ori=Auxi.substring(0, Auxi.indexOf(':') + 1);
        Ori="{N}"+Ori;
        // The file is read again only for a new entry or a changed language or scale; otherwise
        // only the redraw below runs.
        if (!Ori.equals(TexCon) | IdiCon!=Idioma | EscCon!=Escala) {
            // The name joins Padre.Dame2Id(), the literal 30 and TipoX.
            Fichero=Padre.Dame2Id()+"30"+TipoX+".txt";
            try {
                FileReader fr = new FileReader(Fichero);
                BufferedReader intro = new BufferedReader(fr);
                // Procesa appends to Conten and adds to PosY, so both start empty here.
                Conten.removeAllElements();
                PosY=0;
                Graphics gk1 = Padre.getGraphics();
                Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                while ((Texto = Padre.FreadLine(intro)) != null && !Texto.startsWith(Ori))  ;
                // Wraps the line found by the skip above, if there is one. The lines after it are
                // added until a line of one character or less, or the end of the file, closes the
                // entry.
                if (Texto != null) Procesa(gk1);
                while ((Texto = Padre.FreadLine(intro)) != null && Texto.length()>1) {
                    AltoMax=0;
                    Procesa(gk1);
                }
                intro.close();         //Cierra el acceso al fichero
                gk1.dispose();
                Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // A newly read entry always opens at its first line. The recorded key, language
                // and scale keep the next call from reading it again.
                Index2=0;
                TexCon=Ori;
                IdiCon=Idioma;
                EscCon=Escala;
            } //Fin del try
            catch (IOException ee) {
                // On a read error only the cursor is restored; TexCon, IdiCon and EscCon keep
                // their old values.
                Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        Visualiza();
    } //Fin del método Accion

    void Procesa(Graphics bur) {    //Mitad de 'Accion y mitad de 'Visualiza'
        // Wraps the single source line in Texto into Conten lines. The Graphics passed in carries
        // the font that earlier tokens set, so widths follow the markup.
        Trozo="";
        Contador=0;
        Token="";
        PunteroX=0;
        PosX=0;
        AltoMax=0;
         while (Contador < Texto.length()) {
            if (Texto.charAt(Contador) == '{') {
                // Tokens go into Trozo but add no width.
                Token = Texto.substring(Contador, Texto.indexOf("}", Contador)+1);
                Contador += Token.length();
                Trozo=Trozo+Token;
                MiraToken(bur,Token);
             }
             else {
                Letra="";
                if (Texto.indexOf("}",Contador)>=0 | Texto.indexOf(" ",Contador)>=0) {
                    while (Texto.charAt(Contador)!=' ' & Texto.charAt(Contador)!='{'
                           & Contador<Texto.length()-1) {
                       Letra=Letra+Texto.charAt(Contador);
                       Contador++;
                    }
                    if (Texto.charAt(Contador)==' ') {
                        Letra=Letra+" ";
                        Contador++;
                    }
                } else {
                    Letra=Letra+Texto.substring(Contador);
                    Contador += Letra.length();
                }
                // Wraps at Ancho2-20, which is 490 px with the default width. A word that would
                // cross that limit is not kept. Contador rewinds to PunteroX, the start of that
                // word, the finished line is stored, and the word is read again at PosX 0. For
                // example, PosX 480 plus a 15 px word gives 495, so the word starts the next line.
                // A word that starts a line is kept there even when it is wider.
                if (Ancho2-20<PosX+bur.getFontMetrics().stringWidth(Letra) & PosX>0) {
                    Contador=PunteroX;
                    Conten.addElement(Trozo);
                    Trozo="";
                    PosY+=AltoMax;
                    PosX=0;
                    AltoMax = 0;
                }
                else {
                   // PunteroX marks where the next word starts, which is the rewind point if that
                   // word has to wrap.
                   PunteroX=Contador;
                   AltoFuen = bur.getFontMetrics().getHeight();
                   AF=AltoFuen;
                   if (AltoFuen>AltoMax|AltoMax==0) AltoMax=AltoFuen;
                   PosX+=bur.getFontMetrics().stringWidth(Letra);
                   Trozo=Trozo+Letra;
                }
            }
        }
        // Whatever is left in Trozo after the loop becomes the last stored line for this source
        // line.
        if (Trozo!="") {
            Conten.addElement(Trozo); //Si no ha acabado en saltos
            PosY+=AltoMax;
        }
    }

    public void MiraToken(Graphics bro,String Este) {
        // Reads the character after '{'. For example, {R} switches to Padre.Granate, {S} turns
        // underline on, and {/} restores black, F0 and no underline. Any other character changes
        // nothing.
        switch (Este.charAt(1)) {
            case '0':
                bro.setColor(Color.black);
                break;
            case '1':
                bro.setFont(Padre.F5);
                break;
            case '2':
                bro.setFont(Padre.F6);
                break;
            case '3':
                bro.setFont(Padre.F0);
                break;
            case '4':
                bro.setFont(Padre.F7);
                break;
            case 'C':
                bro.setFont(Padre.F1);
                break;
            case 'I':
                bro.setFont(Padre.F4);
                break;
            case 'R':
                bro.setColor(Padre.Granate);
                break;
            case 'S':
                Subrayado=true;
                break;
            case 'K':
                bro.setFont(Padre.F3);
                break;
            case 'V':               //Titulos
                bro.setFont(Padre.F2);
                break;
            case 'N':
                bro.setFont(Padre.F2);
                break;
            case '/':
                bro.setColor(Color.black);
                bro.setFont(Padre.F0);
                Subrayado=false;
                break;
        }
    }

    public void SubirPag() {
        // Moves the highlight up five entries, first within the visible rows and then by
        // scrolling, never past entry 0.
        for (int i = 0; i < 5; i++) {
            if (Indice > 0) Indice--;
            else Primer--;
            if (Primer < 0) Primer = 0;
        }
        Interior();
    }

    public void BajarPag() {
        // Moves five entries down, backs off to the last entry, then scrolls so the highlight
        // stays within the five rows. From Primer 0 and Indice 2 with 20 entries, Indice 7 becomes
        // Primer 3 and Indice 4, which is still entry 7.
        Indice += 5;
        while (Primer + Indice >= Lineas.size()) Indice--;
        while (Indice >= Alto / 16) {
            Primer++;
            Indice--;
        }
        Interior();
    }

    public void Subir() {
        // Moves the highlight up a row, scrolling when it is already on the top row; Primer stops
        // at 0.
        if (Indice > 0) Indice--;
        else Primer--;
        if (Primer < 0) Primer = 0;
        Interior();
    }

    public void Bajar() {
        Indice++;
        while (Primer + Indice >= Lineas.size()) Indice--;
        // Alto/16 is 5 rows with the default height.
        while (Indice >= Alto / 16) {
            Primer++;
            Indice--;
        }
        Interior();
    }

    public void Primero() {
        Indice = 0;
        Primer = 0;
        Interior();
    }

    public void Ultimo() {
        // Puts the last entry on row 3 of the table, or higher when there are fewer entries.
        Indice = 3;
        // With 10 entries, Primer is 6 and row 3 shows entry 9. With 2 entries, Primer -2 becomes
        // 0 and Indice becomes 1.
        Primer = Lineas.size() - 4;
        if (Primer < 0) {
            Indice += Primer;
            Primer = 0;
        }
        Interior();
    }

    public void SubirPag2() {
        // Alto2/AF rows per page, 15 with the defaults 250 and 16; each step redraws the text.
        for (int i = 0; i < Alto2/AF; i++) Subir2();
    }

     public void BajarPag2() {
         for (int i = 0; i < Alto2/AF; i++) Bajar2();
    }

    public void Subir2() {
       if (Index2>0) {
           Index2--;
           Visualiza();
       }
    }

    public void Bajar2() {
      // Index2 stops at the last line of Conten, so that line can scroll up to the top.
      if (Index2+1<Conten.size()) {
          Index2++;
          Visualiza();
      }
    }

    public void Primero2() {
        Index2=0;
        Visualiza();
    }

    public void Ultimo2() {
        Index2=Conten.size()-1;
        // An empty Conten gives -1, which is clamped to 0.
        if (Index2 < 0) Index2 = 0;
        Visualiza();
    }

    public boolean EstaEn(int ex, int ey, int x, int y, int ancho, int alto) {
        // Half-open test: a point at x + ancho or y + alto is outside.
        return ex >= x & ex < x + ancho & ey >= y & ey < y + alto;
    }

    public void Pulsa(int Ex, int Ey) {
        // The first matching rectangle wins. The two tabs choose the file pair, the four small
        // buttons start repeats, and the buttons in the top bar are passed to Padre.
        if (EstaEn(Ex, Ey, 47, 65, 157, 16)) PonEle('1');
        else if (EstaEn(Ex, Ey, 204, 65, 162, 16)) PonEle('2');
        else if (EstaEn(Ex, Ey, 355, 82, 20, 14)) Repetir('<');
        else if (EstaEn(Ex, Ey, 355, 150, 20, 14)) Repetir('>');
        else if (EstaEn(Ex, Ey, 570, 186, 20, 16)) Repetir('A');
        else if (EstaEn(Ex, Ey, 570, 440, 20, 16)) Repetir('B');
        else if (EstaEn(Ex, Ey, X, Y, Ancho, Alto)) {
            // The clicked row becomes the highlight: at Ey 120 it is (120-84)/16 = 2. A click
            // below the last entry selects the last one through Ultimo.
            Indice = (Ey - Y) / 16;
            if (Primer + Indice >= Lineas.size()) Ultimo();
            Accion();
            Muestra();
        } else if (EstaEn(Ex, Ey, X2, Y2, Ancho2, Alto2)) Procede(Ex, Ey);
        else if (EstaEn(Ex, Ey, 174, 30, 15, 17)) Padre.Avanza(255);
        else if (EstaEn(Ex, Ey, 191, 30, 15, 17)) Padre.Avanza(254);
        else if (EstaEn(Ex, Ey, 222, 18, 31, 34)) Padre.MPagina.setVisible(true);//paginas
        else if (EstaEn(Ex, Ey, 261, 18, 31, 34)) Padre.MIdioma.setVisible(true);//Idioma
        else if (EstaEn(Ex, Ey, 302, 18, 25, 34)) Padre.Ayuda(); //Ayuda
        else if (EstaEn(Ex, Ey, 337, 18, 31, 34)) Padre.CambiaEscala(); //Escala
    }

    public void LimpiaDos() {
        // Setting IdiCon to -1 makes the next Accion read the entry again, and an empty TexCon
        // keeps Visualiza from opening one by itself.
        Primer = 0;
        Indice = 0;
        Index2 = 0;
        TexCon = "";
        IdiCon = -1;
        Conten.removeAllElements();
    } // Fin de LimpiaDos

    public void PonEle(char Cual) {
      // Position and text are cleared only when the type changes; the table is reloaded every
      // time.
      if (TipoX!=Cual) LimpiaDos();
      TipoX=Cual;
      Carga();
      Muestra();
    }

    public void Tecla(KeyEvent ke) {
        // With Ctrl held, the keys move through the table of contents; without it they scroll the
        // text, and Enter opens the highlighted entry.
        if (ke.isControlDown()) {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_UP:
                    Subir();
                    break;
                case KeyEvent.VK_DOWN:
                    Bajar();
                    break;
                case KeyEvent.VK_PAGE_UP:
                    SubirPag();
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    BajarPag();
                    break;
                case KeyEvent.VK_HOME:
                    Primero();
                    break;
                case KeyEvent.VK_END:
                    Ultimo();
                    break;
            }
        } else {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_UP:
                    Subir2();
                    break;
                case KeyEvent.VK_DOWN:
                    Bajar2();
                    break;
                case KeyEvent.VK_PAGE_UP:
                    SubirPag2();
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    BajarPag2();
                    break;
                case KeyEvent.VK_HOME:
                    Primero2();
                    break;
                case KeyEvent.VK_END:
                    Ultimo2();
                    break;
                case KeyEvent.VK_ENTER:
                    Accion();
                    Muestra();
                    break;
            }
        }
    }

    public void Procede(int Ex,int Ey) {
         // Pulsa has already placed the point in the text area, so only the row is checked here.
         // The character under the click is found the same way as in PorSiPro and handed to
         // Ejecuta.
         int cara = (Ey-Y2)/AF;
         if (cara+Index2< Conten.size()) {        //Hay realmente una línea
            Lin=Index2+(Ey-Y2)/AF;
            Contador=0;
            PunteroX=0;
            PosX=X2;
            Col=-1;
            Trozo="";
            Token="";
            Graphics gk = Padre.getGraphics();
            gk.setFont(Padre.F1);
            Texto=(String) Conten.elementAt(Lin);
            Texto=Texto.replace('_',' ');    //Reemplaza tantos
            Texto=Texto.replace('\u0095','\u00ef');
            while (Contador < Texto.length() & Col<0) {
                if (Texto.charAt(Contador) == '{') {
                    Token = Texto.substring(Contador, Texto.indexOf("}", Contador)+1);
                    Contador += Token.length();
                    Padre.MiraToken(gk,Token);
                }
                else {
                    Letra=String.valueOf(Texto.charAt(Contador));
                    Trozo=Trozo+Letra;
                    if (PosX+gk.getFontMetrics().stringWidth(Letra) > Ex & Col<0)
                      Col=Trozo.length();     //Aqui esta la entrad
                    PosX+=gk.getFontMetrics().stringWidth(Letra);
                    Contador++;
                }
            }
            gk.dispose();
            if (Col>=0) Ejecuta();
         }
    }

    public void Ejecuta() {
        // Turns the clicked character into a link target. For the line "see [Page_two] now", a
        // click on 'w' gives Col 12 and Inicio 11. The scan back stops at '[' at 4, the scan
        // forward at ']' at 13, and Padre.PonEnBib receives "Page two".
        int Cuantos = 0;
        int Inicio=Col-1;
        String Donde="",Este=Limpia(Lin);
        // Starting on the closing ']' steps back into the link text, so a click on the bracket
        // itself still counts.
        if (Este.charAt(Inicio)==']') Inicio--;     //Ajusta el final
        int Final=Inicio;
        while ("[]".indexOf(Este.charAt(Inicio))<0 & Inicio>0){ //Busca el inicio del enlace
            Inicio--;
        }
        if (Este.charAt(Inicio)=='[') {
            // Final moves forward to the closing ']' or to the last character of the line.
            while (Este.charAt(Final)!=']' & Final+1<Este.length()){ //Ajusta el final
                Final++;
            }
            if (Este.charAt(Final)==']') Este=Este.substring(Inicio+1,Final);
            Donde=Este.replace('_',' ');
            Padre.PonEnBib(Donde,"0");
         }
    }

    public String Limpia(int Cuala) {
        // Strips every {..} token from Conten line Cuala and returns the visible text, leaving the
        // same string in Texto. Indices into it match the Col that Procede and PorSiPro count.
        Trozo="";
        Token="";
        Contador=0;
        Texto=(String) Conten.elementAt(Cuala);
        while (Contador < Texto.length()) {
            if (Texto.charAt(Contador) == '{') { //De momento no usa tokens
                Token = Texto.substring(Contador, Texto.indexOf("}", Contador)+1);
                Contador += Token.length();
            }
            else {
                Trozo=Trozo+Texto.charAt(Contador);
                Contador++;
            }
        }
        Texto=Trozo;
        return Trozo;
    }
}
