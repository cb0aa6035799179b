/*
 * Shows a month calendar beside a scrolling text panel of daily readings, built from per-year data
 * files, a file of named times and per-book verse files. HazMesX and Desplaza fill the 42-cell
 * Semana grid. A click on a day (Pulsa, then SacaDia) or on the month zone (TrataMes) splits the
 * day records with Extrae, adds headings from Titula and LeeTiempo, and expands citations through
 * SacaLibro and CargaVerso. All text ends up in Lineas as strings whose three-character groups
 * such as "{I}" select a font or colour through MiraToken, and Procesa wraps long passages to the
 * panel width. RePinta paints both areas from offscreen images, and the scroll, copy and print
 * methods all read Lineas; fields like Texto, Trozo, Contador, Token and AltoMax are scratch state
 * that several of these methods overwrite.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Page70 {
    /**
     * Shared scratch strings: LeeTiempo, CargaVerso, LeeCiclo and LimpiaTodoEsto replace Texto or
     * Trozo, so a caller must take what it needs from them before calling those methods.
     */
    public String Trozo, Texto, Letra;
    /**
     * Actual is the 1-based index in Lineas of the first line shown; LinPan is the step for
     * SubirPag and BajarPag; Contador and PunteroX are positions in Texto while a line is parsed.
     */
    public int Lin, Col, Actual, QueLinea, LinPan, AltoMax, Contador, PunteroX;
    /**
     * X,Y,Ancho,Alto is the calendar area and X2,Y2,Ancho2,Alto2 the text panel, both in Padre's
     * coordinates; Idioma and Escala record the language and scale the current text was built
     * with.
     */
    public int LibroX, X, Y, Alto, Ancho, X2, Y2, Alto2, Ancho2, PosX, PosY, AltoFuen, Idioma, Escala;
    /**
     * The last clicked calendar point, kept so RePinta can rebuild the same day.
     */
    public int AntX, AntY;
    /**
     * Lineas holds one display line per element with its markup kept; Semana holds 42 cells, six
     * weeks of seven, each a day number or a single space.
     */
    public Vector Lineas = new Vector(), Semana = new Vector();
    public String Fichero="", Cadena="", Buscar="";
    /**
     * Sacar is true after a single day was built by SacaDia and false after a whole month by
     * TrataMes; RePinta uses it to decide what to rebuild.
     */
    public boolean Prepara, Subrayado=false, Sacar=false;
    /**
     * Token is the markup letter last applied to the graphics, Toc the letter PonEnLinea carries
     * to the next line; '/' means plain text in both. Donde holds the auto-repeat direction, '<'
     * or '>'.
     */
    public char Nombre, Donde, Token='/', Toc='/';
    public Pagina Padre;
    public RelojX Reloj;

    /**
     * The calendar is 189 by 120 pixels, exactly seven 27-pixel columns by six 20-pixel rows,
     * which SacaDia, PorSiPro and RePinta rely on; the text panel is 300 by 380 at (300,70).
     */
    public Page70(char Nom, Pagina Pad) {
        Padre=Pad; Nombre=Nom;
        X=50; Y=140; Alto=120; Ancho=189;
        X2=300; Y2=70; Alto2=380; Ancho2=300; LinPan=20; LibroX=0;
        }

    /**
     * Appends a heading with the citation, then the wrapped text of its verses. The text is cut
     * from the marker of the first verse to the marker of the verse after the last one, or to the
     * next "{1}" chapter marker, whichever comes first.
     */
    public void CargaVerso(String Verso) {
        Pon("{A}{K}"+Verso+"{/}");
        Idioma=Padre.Idioma; Escala=Padre.Escala;
        String Num=Padre.MLista.DameNum(Verso), Cap=Padre.DameCap(Verso), Ver=Padre.DameVer(Verso), Ver2=Ver;
        if (Verso.indexOf('-')>=0) Ver2=Padre.DameVer2(Verso);
        // Sig is one past the last wanted verse, so for a range it is taken from the end verse
        // Ver2; reading stops at its marker.
        String Sig=Padre.Str(Padre.Val(Ver2)+1);
        Fichero=Padre.Dame2Id()+"6T"+Num+".txt";
        String MarcaCap="{1}"+Cap+"{/}", MarcaIni="{I}"+Ver+"_", MarcaFin="{I}"+Sig+"_";
        try {
            PosY=0; Actual=1; Texto=""; Trozo="";
            FileReader ArchIn = new FileReader(Fichero);
            BufferedReader InPut = new BufferedReader(ArchIn);
            int Paso=0; AltoMax=0;
            // Paso: 0 busca el capitulo, 1 busca el versiculo inicial, 2 lee hasta el final, 3 terminado
            while ((Trozo=Padre.FreadLine(InPut))!=null & Paso<3) { Texto="";
                if (Paso==0 & Trozo.indexOf(MarcaCap)>=0) {
                    // Cutting the line at the chapter marker lets the same line be searched for
                    // the start verse in this iteration, because the Paso==1 test follows.
                    Trozo=Trozo.substring(Trozo.indexOf(MarcaCap)); Paso++;
                    }
                if (Paso==1 & Trozo.indexOf(MarcaIni)>=0) { Paso++;
                    // A line that begins with the start marker needs no cut; the end tests below
                    // use >0 because index 0 of Texto is the start marker itself.
                    if (Trozo.indexOf(MarcaIni)>0) Texto=Trozo.substring(Trozo.indexOf(MarcaIni));
                    else Texto=Trozo;
                    if (Texto.indexOf(MarcaFin)>0) { Paso++; Texto=Texto.substring(0,Texto.indexOf(MarcaFin)); }
                    else if (Texto.indexOf("{1}")>0) { Paso++; Texto=Texto.substring(0,Texto.indexOf("{1}")); }
                    }
                else if (Paso==2) {
                    // Either marker ends the read after this line; only the text before it is
                    // kept, and a line that begins with the marker adds nothing.
                    if (Trozo.indexOf(MarcaFin)>=0 | Trozo.indexOf("{1}")>=0) Paso++;
                    if (Trozo.indexOf(MarcaFin)>=0) {
                        if (Trozo.indexOf(MarcaFin)>0) Texto=Trozo.substring(0,Trozo.indexOf(MarcaFin));
                        else Texto="";
                        }
                    else if (Trozo.indexOf("{1}")>=0) {
                        if (Trozo.indexOf("{1}")>0) Texto=Trozo.substring(0,Trozo.indexOf("{1}"));
                        else Texto="";
                        }
                    else Texto=Trozo;
                    }
                // Pieces of two characters or fewer are dropped, so empty cuts add no lines.
                if (Texto.length()>2) Procesa();
                }
            InPut.close();
            }
        catch (IOException e) { }
        }

    /**
     * Maps the click to a cell with 27-pixel columns and 20-pixel rows after a 4-pixel margin.
     * Example: a click 63 px right of X and 30 px below Y gives Col=Div(59,27)=2 and
     * Fil=Div(26,20)=1, cell 9.
     */
    public void SacaDia(int aPX, int aPY) {
    	Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The point and Sacar are stored before building so RePinta can repeat this same call
        // after a language or scale change.
        Sacar=true; AntX=aPX; AntY=aPY;
        if (Semana.size()>0) {
            int Col=Div((aPX-X)-4,27), Fil=Div((aPY-Y)-4,20);
            if (Col<7 & Fil<6) { Trozo=(String)Semana.elementAt((Fil*7)+Col);
                // Blank cells hold " ", so only a day number reaches Tratar, padded to two digits:
                // "7" becomes "07".
                if (Trozo!=" ") {
                    Tratar(((Trozo.length()==1) ? "0" : "")+Trozo);
                    }
                }
            }
    	Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    /**
     * Collects every day of the chosen month from Datos/<year>.txt into Lineas, one block per
     * matching record.
     */
    public void TrataMes() {
    	Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String Mes=Padre.QueMes.DameElTexto(); Sacar=false;
        // A month text with a leading space is zero-padded: " 3" becomes "03".
        Mes=(Mes.charAt(0)==' ') ? "0"+Mes.charAt(1) : Mes;
        if (Padre.QueAno.ItemIndex()>=0) {
            Cadena="Datos/"+Padre.QueAno.DameElTexto()+".txt";
            try {
                FileReader ArchIn = new FileReader(Cadena);
                BufferedReader InPut = new BufferedReader(ArchIn);
                Lineas.removeAllElements();
                while((Texto=Padre.FreadLine(InPut))!=null) { Texto=Texto.substring(1);
                    if (Texto.charAt(2)==Mes.charAt(0) & Texto.charAt(3)==Mes.charAt(1)) CadaDia();
                    }
                InPut.close();
                }
            catch (IOException e) { }
            }
        Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    /**
     * Draws Lineas from index Actual down until PosY passes Alto2 plus the previous line's height,
     * so a partly visible last line is still drawn. Each line starts at x=5, each word sits on
     * baseline PosY+AltoFuen, and the line advances by AltoMax, the tallest font used on it.
     */
    public void Visualiza(Graphics g) { int Lin=Actual; PunteroX=0; Trozo=""; Contador=0;
        Token='/'; PosY=0;
        while (PosY<Alto2+AltoMax && Lineas.size()>=Lin) {
            Texto=(String)Lineas.elementAt(Lin-1); PosX=5; AltoMax=0; Contador=0;
            while (Contador<Texto.length()) {
                // A "{X}" group is three characters; its letter is applied to g by MiraToken and
                // is not drawn.
                if (Texto.charAt(Contador)=='{') { Token=Texto.charAt(Contador+1);
                    Contador+=3; Trozo=Trozo+"{"+Token+"}";
                    MiraToken(g);
                    }
                else { Letra="";
                    // A word runs to the next space or '{' and keeps its trailing space; when
                    // neither a space nor '}' lies ahead, the rest of the line is taken as one
                    // word.
                    if (Texto.indexOf("}",Contador)>=0 | Texto.indexOf(" ",Contador)>=0) {
                        while (Texto.charAt(Contador)!=' ' & Texto.charAt(Contador)!='{' &
                        Contador<Texto.length()-1) { Letra=Letra+Texto.charAt(Contador); Contador++; }
                        if (Texto.charAt(Contador)==' ') { Letra=Letra+" "; Contador++; }
                        }
                    else { Letra=Letra+Texto.substring(Contador); Contador+=Letra.length(); }
                    // Underscores are drawn as spaces.
                    Letra=Letra.replace('_',' '); Letra=Letra.replace('\u0095','\u00ef');
                    AltoFuen=g.getFontMetrics().getHeight();
                    AltoMax=(AltoFuen>AltoMax | AltoMax==0) ? AltoFuen : AltoMax;
                    g.drawString(Letra,PosX,PosY+AltoFuen);
                    PosX+=g.getFontMetrics().stringWidth(Letra); Trozo=Trozo+Letra;
                    }
                }
            PosY+=AltoMax; Lin++;
            }
        }

    /**
     * Applies the font or colour for Token to g; '/' resets to black F0 and clears Subrayado, and
     * letters not listed change nothing. It always ends by setting AltoMax to the current font's
     * height, so a token in mid-line resets the line height, which later words can raise again.
     */
    public void MiraToken(Graphics g) {
    switch (Token) {
        case 'R' : { g.setColor(Padre.Granate); break; }
        case 'I' : { g.setFont(Padre.F4); break; }
        case 'K' : { g.setFont(Padre.F3); break; }
        case 'C' : { g.setFont(Padre.F1); break; }
        case 'V' : { g.setFont(Padre.F2); break; }
        case 'N' : { g.setFont(Padre.F2); break; }
        case 'A' : { g.setColor(Padre.Azulado); break; }
        case '0' : { g.setColor(Color.black); break; }
        case 'B' : { g.setColor(Color.white); break; }
        case '1' : { g.setFont(Padre.F5); break; }
        case '2' : { g.setFont(Padre.F6); break; }
        case '3' : { g.setFont(Padre.F0); break; }
        case '4' : { g.setFont(Padre.F7); break; }
        case '/' : { g.setColor(Color.black); g.setFont(Padre.F0);
                     Subrayado=false;
                     AltoFuen=g.getFontMetrics(Padre.F0).getHeight();
                     break; }
        case 'S' : { Subrayado=true; break; }
        }
    AltoMax=g.getFontMetrics().getHeight();
    }


    /**
     * Wraps Texto at spaces using AnchoLinea, which measures each word in the fonts its markup
     * selects. Inicio is the start of the word being tried and Final the start of the current
     * line; when the word would pass Ancho2-20, the line from Final to Inicio is stored and the
     * same word is tried again on a fresh line.
     */
    public void Procesa33() { Graphics g=Padre.getGraphics(); int Inicio=0, Final=0, I=0;
        Toc='/'; Token='/'; PosX=0; AltoMax=0;
        while ((I=Texto.indexOf(' ',Inicio))>0) {
            if (Ancho2-20<=PosX+AnchoLinea(g,Texto.substring(Inicio,I))) {
                PonEnLinea(g,Final,Inicio); Final=Inicio; PosX=0;
            }
            else { PosX+=AnchoLinea(g,Texto.substring(Inicio,I)); Inicio=I+1; }
        }
        // The last word, after the final space, is checked the same way, then the remainder from
        // Final to the end is stored.
        I=Texto.length();
        if (Ancho2-20<=PosX+AnchoLinea(g,Texto.substring(Inicio,I))) {
            PonEnLinea(g,Final,Inicio); Final=Inicio; PosX=0;
        }
        PonEnLinea(g,Final,I);
        g.dispose();
    }

    /**
     * Stores Texto from Inicio up to Final, prefixed with the letter carried in Toc so a font set
     * on one line holds on the next, then takes the letter after this line's last '{' as the next
     * Toc. Example: a line ending in "{I}word" makes the next line start with "{I}".
     */
    public void PonEnLinea(Graphics g, int Inicio, int Final) {
        String Linea=Texto.substring(Inicio,Final);
        AltoMax=(AltoMax<g.getFontMetrics().getHeight()) ?
        g.getFontMetrics().getHeight() : AltoMax;
        if (Toc=='/') { Lineas.addElement(Linea); }
        else { Lineas.addElement("{"+Toc+"}"+Linea); }
        int Tam=Linea.lastIndexOf("{")+1;
        if (Tam>0) { Toc=Linea.charAt(Tam); } else { Toc='/'; }
        AltoMax=0;
    }

    /**
     * Sums the widths of the plain text between "{X}" groups, each measured in the font set by the
     * group before it. Example: "ab{I}cd" measures "ab" in the current font and "cd" in F4. It
     * changes g's font and Token as a side effect.
     */
    public int AnchoLinea(Graphics g, String Linea) { int Ancho=0, Contador=0, I=0;
        while ((I=Linea.indexOf('{',Contador))>=0) {
            if (I>0) { Ancho+=g.getFontMetrics().stringWidth(Linea.substring(Contador,I)); }
            Contador=I+3;
            Token=Linea.charAt(I+1); MiraToken(g);
        }
        if (Contador<Linea.length()) {
            Ancho+=g.getFontMetrics().stringWidth(Linea.substring(Contador));
        }
        return Ancho;
    }

    /**
     * Wraps Texto into lines no wider than Ancho2-20 pixels, measured with the fonts its markup
     * selects, and appends them to Lineas, starting from F0 and plain Token. "{R}" groups and
     * three-character groups starting with '[' are skipped and not copied; other "{X}" groups are
     * applied and kept.
     */
    public void Procesa() { Graphics g=Padre.getGraphics(); g.setFont(Padre.F0); Trozo=""; Contador=0;
        Token='/'; PunteroX=0; PosX=0; AltoMax=0;
        while (Contador<Texto.length()) {
            if ("{[".indexOf(Texto.charAt(Contador))>=0) {
                if (Texto.charAt(Contador)=='{' & Texto.charAt(Contador+1)!='R') {
                    Token=Texto.charAt(Contador+1); Trozo=Trozo+"{"+Token+"}";
                    MiraToken(g);
                }
                Contador+=3;
            }
            else { Letra="";
                if ((Texto.indexOf("}",Contador)>=0) | (Texto.indexOf(" ",Contador)>=0)) {
                    while ((Texto.charAt(Contador)!=' ') & (Texto.charAt(Contador)!='[') &
                        (Texto.charAt(Contador)!='{') & Contador<Texto.length()-1) {
                        Letra=Letra+Texto.charAt(Contador); Contador++;
                        }
                    if (Texto.charAt(Contador)==' ') {
                        Letra=Letra+" "; Contador++;
                        }
                }
                else { Letra=Letra+Texto.substring(Contador); Contador+=Letra.length(); }
                if (Ancho2-20<PosX+g.getFontMetrics().stringWidth(Letra) & PosX>0) {
                    // The word does not fit in Ancho2-20 px, so the line is stored and Contador
                    // goes back to PunteroX, the end of the last word that fit, so the word is
                    // measured again on the new line, where it is kept even when it is wider.
                    Contador=PunteroX; Lineas.addElement(Trozo);
                    // The new line begins with the letter last applied, so it keeps that font and
                    // colour.
                    if (Token!='/') Trozo="{"+Token+"}"; else Trozo="";
                    PosY+=AltoMax; PosX=0; AltoMax=0;
                }
                else { PunteroX=Contador; AltoFuen=g.getFontMetrics().getHeight();
                    AltoMax=(AltoFuen>AltoMax | AltoMax==0) ? AltoFuen : AltoMax;
                    PosX+=g.getFontMetrics().stringWidth(Letra); Trozo=Trozo+Letra;
                    }
                }
            }
        // The unfinished last line is stored as well.
        if (Trozo!="") { Lineas.addElement(Trozo); PosY+=AltoMax; }
        g.dispose();
        }

    /**
     * Paints the calendar offscreen, copies it to (X,Y) and passes the chosen year and month texts
     * to Padre.Fica; then, when Lineas is not empty, paints the panel offscreen from line Actual
     * and copies it to (X2,Y2).
     */
    public void RePinta() { Image I; Graphics g;
        Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int Col=0, Fil=0, Xan=Padre.QueAno.ItemIndex(), Ymes=Padre.QueMes.ItemIndex();
        I=Padre.createImage(Ancho,Alto); g=I.getGraphics(); g.setColor(Color.white);
        g.clearRect(0,0,Ancho,Alto); g.setColor(Color.black); g.setFont(Padre.F9);
        if (Xan==0 | Ymes==0) PonHora();
        if (Xan>=0 & Ymes>=0 & Padre.QueAno.Lineas.size()>0 & Padre.QueMes.Lineas.size()>0) {
            for (Fil=0; Fil<6; Fil++) for (Col=0; Col<7; Col++) {
                    if (Semana.size()>(Fil*7)+Col) {
                        // Column 6, the last of the week, is painted red.
                        g.setColor(((Col % 7)>5) ? Color.red : Color.black);
                        Trozo=(String)Semana.elementAt((Fil*7)+Col);
                        // Ymes is reused here as the x position that right-aligns the number in
                        // its 27-pixel column, so when the grid is drawn the later Ymes>=0 test
                        // sees this x value, not the month index.
                        Ymes=(Col+1)*27-g.getFontMetrics().stringWidth(Trozo)-4;
                        g.drawString(Trozo,Ymes,(Fil+1)*20);
                        }
                    }
            }
        g.dispose(); g=Padre.getGraphics(); g.drawImage(I,X,Y,Padre);
        if (Xan>=0) { Padre.Fica(g,95,86,32,16,Padre.QueAno.DameElTexto(),true); }
        if (Ymes>=0) { Padre.Fica(g,223,86,32,16,Padre.QueMes.DameElTexto(),true); }
        g.dispose(); I=null;
        if (Lineas.size()>0) { I=Padre.createImage(Ancho2,Alto2); g=I.getGraphics();
            g.setColor(Color.white); g.clearRect(0,0,Ancho2,Alto2);
            g.setColor(Color.black); g.setFont(Padre.F0);
            // Because & binds tighter than |, a language change always rebuilds the text, while a
            // scale change does so only after a single-day view. Idioma and Escala are updated
            // first, so the RePinta reached again through Muestra does not rebuild a second time;
            // Actual then returns to the top.
            if (Idioma!=Padre.Idioma | Escala!=Padre.Escala & Sacar) {
                Idioma=Padre.Idioma; Escala=Padre.Escala; if (Sacar) SacaDia(AntX,AntY); else TrataMes(); Actual=1;
                }
            Visualiza(g); g.dispose(); g=Padre.getGraphics();
            g.drawImage(I,X2,Y2,Padre); g.dispose(); I=null;
            }
        System.gc();
        Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    public void PonHora() { }

    public void Pon(String Cadena) { Lineas.addElement(Cadena); }

    /**
     * Appends one day's block for TrataMes: a dated heading, then up to six fields of Cadena, the
     * first two as texts from LeeTiempo and the other four as a Titula heading with their
     * citations, without verse text. Texto has no leading '*' here, so substring(7) skips six
     * digits and the separator after them. The header takes characters 4-5, 2-3 and 0-1: "040315"
     * gives "15/03/04".
     */
    public void CadaDia() { String Dia, Mes, Ano;
        Dia=Texto.substring(0,2); Mes=Texto.substring(2,4); Ano=Texto.substring(4,6);
        Actual=1; Cadena=Texto.substring(7);
        Pon("{R}{K}"+Ano+"/"+Mes+"/"+Dia+"{/}"); Pon(" ");
        for (int I=0; I<6; I++) { if (Extrae()) {
            if (I<2) Pon("{A}"+LeeTiempo(Buscar)+"{/}");
                else { Pon("{A}"+Titula(I-2)+"{/}"); SacaLibro(Buscar,false); }
            Pon(" ");
            }
            }
        // Muestra repaints after each day, so a month view repaints once per matching record.
        Pon(" * * * "); Muestra();
        }

    /**
     * Builds the same block as CadaDia, with fixed Spanish headings in place of Titula.
     */
    public void CadaDia33() { String Dia, Mes, Ano;
        Dia=Texto.substring(0,2); Mes=Texto.substring(2,4); Ano=Texto.substring(4,6);
        Actual=1; Cadena=Texto.substring(7);
        Pon("{R}{K}"+Ano+"/"+Mes+"/"+Dia+"{/}"); Pon(" ");
        if (Extrae()) { Pon("{A}"+LeeTiempo(Buscar)+"{/}"); Pon(" ");}
        if (Extrae()) { Pon("{A}"+LeeTiempo(Buscar)+"{/}"); Pon(" "); }
        if (Extrae()) { Pon("{A}1ª Lec{/}"); SacaLibro(Buscar,false); Pon(" "); }
        if (Extrae()) { Pon("{A}Salmos{/}"); SacaLibro(Buscar,false); Pon(" "); }
        if (Extrae()) { Pon("{A}2ª Lec{/}"); SacaLibro(Buscar,false); Pon(" "); }
        if (Extrae()) { Pon("{A}Evang.{/}"); SacaLibro(Buscar,false); Pon(" "); }
        Pon(" * * * "); Muestra();
        }

    /**
     * Keeps only the digits and left-pads to two: "3" gives "03", "12" stays "12", and text with
     * no digit gives "00".
     */
    public String SoloNum(String Cad) { String Cadena=""; int I;
        for (I=0;I<Cad.length();I++) { if ("0123456789".indexOf(Cad.charAt(I))>=0)
            Cadena=Cadena+Cad.charAt(I);
            }
        while (Cadena.length()<2) { Cadena="0"+Cadena; }
        return Cadena;
        }

    /**
     * Returns the text from index 7 of the last line in Fich that starts with Clave, or "" when
     * none matches or the file cannot be read; Texto serves as the line buffer.
     */
    public String LeeCiclo(String Fich, String Clave) { String Res="";
        try {
            FileReader ArchIn = new FileReader(Fich);
            BufferedReader InPut = new BufferedReader(ArchIn);
            while((Texto=Padre.FreadLine(InPut))!=null) {
                if (Texto.startsWith(Clave)) { Res=Texto.substring(7); }
                }
            InPut.close();
            }
        catch (IOException e) {
            }
        return Res;
    }

    /**
     * Rebuilds Lineas for one day. The key is "*" plus the year text without its first two
     * characters, the two-digit month and Ddia: year "2004", month "3", day "07" give "*040307".
     * Each matching line of Datos/<year>.txt adds a block.
     */
    public void Tratar(String Ddia) {
        Actual=1; Cadena=Padre.QueAno.DameElTexto(); String Clave="*"+Cadena.substring(2)+SoloNum(Padre.QueMes.DameElTexto())+Ddia;
        Lineas.removeAllElements(); Cadena="Datos/"+Cadena+".txt";
        try {
            FileReader ArchIn = new FileReader(Cadena);
            BufferedReader InPut = new BufferedReader(ArchIn);
            while((Texto=Padre.FreadLine(InPut))!=null) {
                if (Texto.startsWith(Clave)) {
                    // substring(7) drops "*" and the six digits; the Extrae call after the header
                    // drops whatever precedes the first separator.
                    Cadena=Texto.substring(7);
                    Pon("{R}{K}"+Ddia+"/"+Padre.QueMes.DameElTexto()+"/"+Padre.QueAno.DameElTexto().substring(2)+"{/}");
                    Pon(" "); Extrae();
                    for (int I=0; I<6; I++) {
                        // As in CadaDia, but each citation is loaded with its verse text through
                        // CargaVerso.
                        if (Extrae()) {
                            if (I<2) Pon("{A}"+LeeTiempo(Buscar)+"{/}");
                                else { Pon("{A}"+Titula(I-2)+"{/}"); SacaLibro(Buscar,true); }
                            Pon(" ");
                            }
                        }
                    Pon(" * * * ");
                    }
                }
            InPut.close();
            }
        catch (IOException e) {
            }
        Muestra();
        }

    /**
     * Like Tratar but uses only the last matching line, found by LeeCiclo; with no match Cadena is
     * empty and only the header, a blank line and the closing mark are added.
     */
    public void Tratar44(String Dia) {
        Lineas.removeAllElements(); Actual=1; Cadena=Padre.QueAno.DameElTexto();
        Buscar="*"+Cadena.substring(2)+SoloNum(Padre.QueMes.DameElTexto())+Dia;
        Cadena="Datos/"+Cadena+".txt";
        Cadena=LeeCiclo(Cadena,Buscar);
        Pon("{R}{K}"+Dia+"/"+Padre.QueMes.DameElTexto()+"/"+Padre.QueAno.DameElTexto().substring(2)+"{/}");
        Pon(" "); Extrae();
            for (int I=0; I<6; I++) {
                if (Extrae()) {
                    if (I<2) Pon("{A}"+LeeTiempo(Buscar)+"{/}");
                        else { Pon("{A}"+Titula(I-2)+"{/}"); SacaLibro(Buscar,true); }
                    Pon(" ");
                    }
                }
            Pon(" * * * ");
        Muestra();
        }

    /**
     * Like Tratar44, with fixed Spanish headings instead of Titula.
     */
    public void Tratar33(String Ddia) {
        Actual=1; Cadena=Padre.QueAno.DameElTexto();
        Buscar="*"+Cadena.substring(2)+SoloNum(Padre.QueMes.DameElTexto())+Ddia;
        Cadena="Datos/"+Cadena+".txt";
        Cadena=LeeCiclo(Cadena,Buscar);
        Lineas.removeAllElements();
        Pon("{R}{K}"+Ddia+"/"+Padre.QueMes.DameElTexto()+"/"+Padre.QueAno.DameElTexto().substring(2)+"{/}");
        Pon(" "); Extrae();
        if (Extrae()) { Pon("{A}"+LeeTiempo(Buscar)+"{/}"); Pon(" "); }
        if (Extrae()) { Pon("{A}"+LeeTiempo(Buscar)+"{/}"); Pon(" "); }
        if (Extrae()) { Pon("{A}1ª Lec{/}"); SacaLibro(Buscar,true); Pon(" "); }
        if (Extrae()) { Pon("{A}Salmos{/}"); SacaLibro(Buscar,true); Pon(" "); }
        if (Extrae()) { Pon("{A}2ª Lec{/}"); SacaLibro(Buscar,true); Pon(" "); }
        if (Extrae()) { Pon("{A}Evang.{/}"); SacaLibro(Buscar,true); Pon(" "); }
        Pon(" * * * ");
        Muestra();
        }

    // Las citas van separadas por ';'; con Cargar se lee el texto de cada cita
    public void SacaLibro(String Libro, boolean Cargar) {
        // Each ';' ends a piece and the character after it is skipped too; each piece is trimmed
        // and its book name translated by Pelar before it is loaded or stored.
        if (Libro.length()>0 & Libro!=" ") {
            if (Libro.indexOf(';')>=0) { Trozo="";
                for (int I=0; I<Libro.length(); I++) {
                    if (Libro.charAt(I)==';') {
                        if (Pelar(Trozo).length()>0) {
                            if (Cargar) CargaVerso(Pelar(Trozo)); else Pon(Pelar(Trozo));
                            }
                        // Trozo is cleared after each piece because CargaVerso also writes to it.
                        Trozo=""; I++;
                        }
                    else Trozo=Trozo+Libro.charAt(I);
                    }
                }
            else Trozo=Libro;
            // The text after the last ';', or the whole citation when there is none, is handled
            // the same way.
            if (Pelar(Trozo).length()>0) {
                if (Cargar) CargaVerso(Pelar(Trozo)); else Pon(Pelar(Trozo));
                }
            }
        // Lines that start with "{N}", "{/}{N}" or "_" are removed from the end of Lineas; the
        // test reads the last element, so Lineas must hold at least one other line.
        while (((String)Lineas.elementAt(Lineas.size()-1)).startsWith("{N}")
            | ((String)Lineas.elementAt(Lineas.size()-1)).startsWith("{/}{N}")
            | (String)Lineas.elementAt(Lineas.size()-1)=="_"
            | ((String)Lineas.elementAt(Lineas.size()-1)).startsWith("_")) {
            Lineas.removeElementAt(Lineas.size()-1);
            }
        }

    /**
     * Strips leading and trailing spaces, so "  Mt 5,1 " becomes "Mt 5,1", then translates the
     * book name; an empty or all-space string yields Traduce("").
     */
    public String Pelar(String Cad) { String Res=""; boolean Blanco=true;
        for (int I=0; I<Cad.length(); I++) { if (Cad.charAt(I)!=' ') Blanco=false; }
        if (!Blanco) { int Ini=0, Fin=Cad.length()-1;
            while (Cad.charAt(Ini)==' ') Ini++;
            while (Cad.charAt(Fin)==' ') Fin--;
            Res=Cad.substring(Ini,Fin+1);
            }
        return Traduce(Res);
        }

    // Cambia el nombre del libro al del idioma actual
    public String Traduce(String Cad) {
        // Libro is the first word with its space. Each of the 73 entries whose language-1 text
        // starts with it yields that entry in Padre.Idioma, and the last match wins; its first
        // word then replaces the first word of Cad.
        String Libro=Cad.substring(0,Cad.indexOf(' ')+1), Otro="";
        for (int I=0; I<73; I++) {
            if (Padre.MLista.DameOtroTexto(1,I,true).startsWith(Libro))
                Otro=Padre.MLista.DameOtroTexto(Padre.Idioma,I,true);
            }
        // A piece with no space, an empty one too, or a book name not among the 73 is kept as it
        // is.
        if (Libro.length()==0 | Otro.length()==0) return Cad;
        return Otro.substring(0,Otro.indexOf(' '))+Cad.substring(Cad.indexOf(' '));
        }

    public void Muestra() {
        RePinta();
        }

    /**
     * Moves the text before the first '*' or '@' of Cadena into Buscar and drops it along with the
     * separator. Example: "a*b@c" gives Buscar "a" and leaves "b@c"; "*b" gives "" and leaves "b",
     * returning false; with no separator all of Cadena is taken and Cadena becomes "".
     */
    public boolean Extrae() {
        Buscar="";
        int I=0;
        while (I<Cadena.length() && !("*@".indexOf(Cadena.charAt(I))>=0)) {
            Buscar=Buscar+Cadena.charAt(I); I=I+1;
            }
        if (I<Cadena.length()) { Cadena=Cadena.substring(I+1); }
        else Cadena="";
        if (Buscar.length()>0) { return true; } else return false;
        }

    /**
     * The separators are '*' and '@', as in Extrae; a Campo past the last field gives "".
     */
    public String Recoge(int Campo) { String Bu="";
        // Returns field number Campo (counting from 1) and consumes Texto up to it. Example: Texto
        // "x*y*z" with Campo=2 gives "y"; Campo=0 gives "".
        for (int Xx=0; Xx<Campo; Xx++) { Bu="";
            int I=0;
            while (I<Texto.length() && !("*@".indexOf(Texto.charAt(I))>=0)) {
                Bu=Bu+Texto.charAt(I); I=I+1;
                }
            if (I<Texto.length()) { Texto=Texto.substring(I+1); }
            else Texto="";
            }
        return Bu;
        }

    /**
     * Looks up Clave in Datos/Tiempos.txt, where the last line starting with it wins; after its
     * first two characters are dropped, field number Padre.Idioma is returned through Recoge. An
     * empty or " " key, no match or an unreadable file gives "". It overwrites Texto and Trozo.
     */
    public String LeeTiempo(String Clave) { String Bu="";
        if (Clave.length()>0 & Clave!=" ") { Texto="";
            try {
                FileReader ArchIn = new FileReader("Datos/Tiempos.txt");
                BufferedReader InPut = new BufferedReader(ArchIn);
                while((Trozo=Padre.FreadLine(InPut))!=null) {
                    if (Trozo.startsWith(Clave)) { Texto=Trozo.substring(2); }
                    }
                InPut.close();
                }
            catch (IOException e) { }
            if (Texto.length()>0) { Idioma=Padre.Idioma; Bu=Recoge(Idioma); }
            }
        return Bu;
        }

    /**
     * Que 0 to 3 selects the first reading, psalm, second reading or gospel heading in language
     * Idioma 1 to 6; any other Que or Idioma gives "". Idioma here is this object's copy, set by
     * LeeTiempo, HazMesX, CargaVerso or RePinta.
     */
    public String Titula(int Que) {
        String Cad="";
        switch (Que) {
            case 0: {
                switch (Idioma) {
                    case 1: { Cad="1ª Lectura"; break; } /* Español */
                    case 2: { Cad="1st. Reading"; break; } /* Ingles */
                    case 3: { Cad="1ª Leitura"; break; } /* Portugues */
                    case 4: { Cad="1ª Lectura"; break; }
                    case 5: { Cad="1er Lecture"; break; } /* Francés */
                    case 6: { Cad="1ª Lettura"; break; } /* Italiano */
                    }
                break;
                }
            case 1: {
                switch (Idioma) {
                    case 1: { Cad="Salmo Responsorial"; break; } /* Español */
                    case 2: { Cad="Responsorial Psalm"; break; } /* Ingles */
                    case 3: { Cad="Salmo Responsorial"; break; } /* Portugues */
                    case 4: { Cad="Salmo Responsorial"; break; }
                    case 5: { Cad="Psaume de Méditation"; break; } /* Francés */
                    case 6: { Cad="Salmo Responsoriale"; break; } /* Italiano */
                    }
                break;
                }
            case 2: {
                switch (Idioma) {
                    case 1: { Cad="2ª Lectura"; break; } /* Español */
                    case 2: { Cad="2nd. Reading"; break; } /* Ingles */
                    case 3: { Cad="2ª Leitura"; break; } /* Portugues */
                    case 4: { Cad="2ª Lectura"; break; }
                    case 5: { Cad="2ème Lecture"; break; } /* Francés */
                    case 6: { Cad="2ª Lettura"; break; } /* Italiano */
                    }
                break;
                }
            case 3: {
                switch (Idioma) {
                    case 1: { Cad="Evangelio"; break; } /* Español */
                    case 2: { Cad="Gospel"; break; } /* Ingles */
                    case 3: { Cad="Evangelho"; break; } /* Portugues */
                    case 4: { Cad="Evangelio"; break; }
                    case 5: { Cad="Evangile"; break; } /* Francés */
                    case 6: { Cad="Vangelo"; break; } /* Italiano */
                    }
                }
            }
        return Cad;
        }

    public void SubirPag() {
        if (Actual>1) { Actual-=LinPan; if (Actual<1)
            { Actual=1; }
            RePinta();
            }
        }

    public void Subir() {
        if (Actual>1) { Actual--; RePinta(); }
        }

    /**
     * Does not repaint on its own; Tecla repaints after it.
     */
    public void Primero() {
        Actual=1;
        }

    /**
     * Sets Actual to Lineas.size()-1, so the view starts at the next-to-last line, the same limit
     * Bajar and BajarPag keep.
     */
    public void Ultimo() {
        Actual=Lineas.size()-1;
        }

    public void Bajar() {
        if (Actual<Lineas.size()-1) { Actual++; RePinta(); }
        }

    /**
     * Example: with 50 lines and Actual 40, Actual+20=60 is clamped to 49.
     */
    public void BajarPag() { if (Actual<Lineas.size()-1) { Actual+=LinPan;
            if (Actual>=Lineas.size()) { Actual=Lineas.size()-1; }
            RePinta();
            }
        }

    /**
     * True when (PX,PY) lies in the rectangle at (ZX,ZY) of width ZA and height ZAN, with its left
     * and top edges included and right and bottom excluded.
     */
    public boolean EstaEn(int PX, int PY, int ZX, int ZY, int ZA, int ZAN) {
        return (PX<ZX+ZA & PX>=ZX)&(PY<ZY+ZAN & PY>=ZY);
        }

    /**
     * Starts auto-repeat only once CargaVerso has set Fichero. Parar(0,0) first stops a running
     * Reloj, since (0,0) lies in neither arrow zone; the timer is created on first use and reused
     * after that.
     */
    public void Repetir(char Cual) {
        if (Fichero!="") {
            Parar(0,0); Donde=Cual;
            if (Reloj==null) Reloj = new RelojX(Padre,'T');
            Reloj.start();
            }
        }

    /**
     * Scrolls one line in the direction stored in Donde; any other value does nothing.
     */
    public void RepTexto() { switch (Donde) {
        case '<' : { Subir(); break; }
        case '>' : { Bajar(); break; }
        }
    }

    /**
     * Stops the auto-repeat once the point has left the arrow that matches Donde, then tells
     * Padre.PonCursor whether the point is over a zone Pulsa handles or a non-blank day cell; the
     * zones listed here must match those in Pulsa.
     */
    public void Parar(int PX, int PY) { boolean Estoy=false;
        Estoy=(Donde=='<' & EstaEn(PX,PY,605,55,18,15)
              )|(Donde=='>' & EstaEn(PX,PY,605,449,18,15));
        if (!Estoy & Reloj!=null) { Reloj.stop(); Donde=' '; }
        Estoy=EstaEn(PX,PY,605,55,18,15)|EstaEn(PX,PY,605,449,18,15)
        |EstaEn(PX,PY,88,81,40,23)|EstaEn(PX,PY,216,81,40,23)|EstaEn(PX,PY,403,27,15,17)
        |EstaEn(PX,PY,419,27,15,17)
        |EstaEn(PX,PY,450,14,31,34)|EstaEn(PX,PY,492,14,31,34)
        |EstaEn(PX,PY,527,12,25,36)|EstaEn(PX,PY,561,14,25,34)|EstaEn(PX,PY,588,14,31,34)
        |EstaEn(PX,PY,29,363,228,21)
        |PorSiPro(PX,PY);
        Padre.PonCursor(Estoy);
        }

    /**
     * Uses the same cell mapping as SacaDia, but En limits the column to 0..6 and the row to 0..5,
     * so points off the grid give false rather than an index outside Semana.
     */
    public boolean PorSiPro(int PX, int PY) {
        boolean Prepara=false;
        if (Semana.size()>0) {
            int Col=Div((PX-X)-4,27), Fil=Div((PY-Y)-4,20);
            if (En(Col,0,6) & En(Fil,0,5)) { Trozo=(String)Semana.elementAt((Fil*7)+Col);
                if (Trozo!=" ") { Prepara=true; }
                }
            }
        return Prepara;
        }

    /**
     * Inclusive on both ends.
     */
    public boolean En(int Valor, int Mi, int Ma) {
        return (Valor>=Mi & Valor<=Ma) ;
        }

    /**
     * Any of these keys leads to RePinta here, so Subir, Bajar and the page moves, which already
     * repaint when they move, paint again, while Primero and Ultimo depend on this call.
     */
    public void Tecla(KeyEvent Cual) {
        boolean Si=true;
        switch (Cual.getKeyCode()) {
            case KeyEvent.VK_UP: { Subir(); break; }
            case KeyEvent.VK_DOWN: { Bajar(); break; }
            case KeyEvent.VK_PAGE_UP: { SubirPag(); break; }
            case KeyEvent.VK_PAGE_DOWN: { BajarPag(); break; }
            case KeyEvent.VK_HOME: { Primero(); break; }
            case KeyEvent.VK_END: { Ultimo(); break; }
            default: { Si=false; break; }
            }
        if (Si) RePinta();
        }

    /**
     * Tests the zones in order and acts on the first one that holds the point; the calendar area
     * is checked last, and any other point stops the auto-repeat.
     */
    public void Pulsa(int PX, int PY) {
        if (EstaEn(PX,PY,605,55,18,15)) Repetir('<');
            else if (EstaEn(PX,PY,605,449,18,15)) Repetir('>');
                 else if (EstaEn(PX,PY,88,81,40,23)) Padre.OpcionPaint(6);
                      else if (EstaEn(PX,PY,216,81,40,23)) Padre.OpcionPaint(7);
                      else if (EstaEn(PX,PY,403,27,15,17)) Padre.Avanza(255);
                      else if (EstaEn(PX,PY,419,27,15,17)) Padre.Avanza(254);
                      else if (EstaEn(PX,PY,450,14,31,34)) Padre.MPagina.setVisible(true);
                      else if (EstaEn(PX,PY,492,14,31,34)) Padre.MIdioma.setVisible(true);
                      else if (EstaEn(PX,PY,527,12,25,36)) Padre.MCopImp.setVisible(true);
                      else if (EstaEn(PX,PY,561,14,25,34)) Padre.Ayuda();
                      else if (EstaEn(PX,PY,588,14,31,34)) Padre.CambiaEscala();
                      else if (EstaEn(PX,PY,29,363,228,21)) TrataMes();
                      else if (EstaEn(PX,PY,X,Y,Ancho,Alto)) SacaDia(PX,PY);
            else Parar(0,0);
        }

    /**
     * Option 1 copies and option 2 prints; any other value only switches the cursor.
     */
    public void CopiaImp(int Opc) {
    	Padre.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        switch (Opc) {
            case 1: { Copiar(); break; }
            case 2: { Impres(); break; }
            }
    	Padre.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    /**
     * Puts the whole text, stripped of markup, on the system clipboard; the owner's lostOwnership
     * callback does nothing.
     */
    public void Copiar() {
        ClipboardObserver Cell = new ClipboardObserver();
        Clipboard Cartapacio = Pagina.MiKit.getSystemClipboard();
        String Cadena = Copia();
        StringSelection Seleccion = new StringSelection(Cadena);
        Cartapacio.setContents(Seleccion,Cell); System.gc();
        }

    /**
     * Starts with a title line and adds each line of Lineas on a new line, passed through
     * LimpiaTodoEsto, which also resets Texto, Trozo and Contador.
     */
    public String Copia() { String Buf="La Biblia en CD-ROM\n\n"; int Lin; Lin=1;
        Graphics g=Padre.getGraphics(); Contador=0; PunteroX=0; Trozo="";
        Token='/';
        while (Lineas.size()>=Lin) { Texto=(String)Lineas.elementAt(Lin-1);
            Contador=0; PosX=0;
            while (Contador<Texto.length()) {
                if (Texto.charAt(Contador)=='{') { Contador+=3; }
                else { Letra="";
                    if (Texto.indexOf("}",Contador)>=0 | Texto.indexOf(" ",Contador)>=0) {
                        while (Texto.charAt(Contador)!=' ' & Texto.charAt(Contador)!='{' &
                        Contador<Texto.length()-1) { Letra=Letra+Texto.charAt(Contador); Contador++; }
                        if (Texto.charAt(Contador)==' ') { Letra=Letra+" "; Contador++; }
                        }
                    else { Letra=Letra+Texto.substring(Contador); Contador+=Letra.length(); }
                    Letra=Letra.replace('_',' ');
                    PosX+=g.getFontMetrics().stringWidth(Letra); Trozo=Trozo+Letra;
                    }
                }
            Buf+="\n"+LimpiaTodoEsto(Texto); Lin++;
        }
        return Buf;
    }

    /**
     * Drops every three-character group that starts with '{' or '[' and turns '_' into a space:
     * "{A}Gospel{/}" gives "Gospel" and "a_b" gives "a b".
     */
    public String LimpiaTodoEsto(String Cad) { Texto=Cad; Trozo=""; Contador=0;
        while (Contador<Texto.length()) {
            if (Texto.charAt(Contador)=='{') { Contador+=3; }
            else { if (Texto.charAt(Contador)=='[') { Contador+=3; }
                else { if (Texto.charAt(Contador)=='_') { Contador++;
                        Trozo=Trozo+" ";
                        }
                    else {
                        Trozo=Trozo+Texto.charAt(Contador);
                        Contador++;
                        }
                    }
                }
            }
        return Trozo;
        }

    /**
     * getPrintJob returns null when the dialog is cancelled, and then nothing is printed; end()
     * closes the job after the pages.
     */
    public void Impres() { PrintJob PJ;
        PJ=Padre.getToolkit().getPrintJob(Padre.Padre,"La Biblia en CD-ROM",null);
        if (PJ!=null) { Imprime(PJ); PJ.end(); System.gc(); }
        }

    /**
     * Prints pages until every line is out; each page gets a new Graphics, the title at (50,50),
     * lines offset by (100,100) and a centred page number 50 pixels above the bottom edge.
     */
    public void Imprime(PrintJob PJ) { int Lin;
        int AltoPag=PJ.getPageDimension().height;
        int Izda=PJ.getPageDimension().width;
        Lin=1;
        int Pag=0;
        while (Lineas.size()>=Lin) {
            PunteroX=0; Trozo=""; Token='/'; PosY=0; Graphics g=PJ.getGraphics();
            g.setFont(Padre.F0); g.drawString("La Biblia en CD-ROM",50,50);
            while (100+PosY+AltoMax<AltoPag-60 & Lineas.size()>=Lin) { Texto=(String)Lineas.elementAt(Lin-1);
                Texto=Texto.replace('_',' ');
                PosX=0; AltoMax=0; Contador=0;
                while (Contador<Texto.length()) {
                    if (Texto.charAt(Contador)=='{') { Token=Texto.charAt(Contador+1);
                        Contador+=3;
                        MiraToken(g);
                        }
                    else { Letra="";
                        if (Texto.indexOf("}",Contador)>=0 | Texto.indexOf(" ",Contador)>=0) {
                            while (Texto.charAt(Contador)!=' ' & Texto.charAt(Contador)!='{' &
                            Contador<Texto.length()-1) { Letra=Letra+Texto.charAt(Contador); Contador++; }
                            if (Texto.charAt(Contador)==' ') { Letra=Letra+" "; Contador++; }
                            }
                        else { Letra=Letra+Texto.substring(Contador); Contador+=Letra.length(); }
                        AltoFuen=g.getFontMetrics().getHeight();
                        AltoMax=(AltoFuen>AltoMax | AltoMax==0) ? AltoFuen : AltoMax;
                        g.drawString(Letra,100+PosX,100+PosY+AltoFuen);
                        PosX+=g.getFontMetrics().stringWidth(Letra); Trozo=Trozo+Letra;
                        }
                    }
                PosY+=AltoMax;
                Lin++;
            }
            // '-' plus the String from Str concatenates, so the number is framed by hyphens; >>1
            // halves the free width to centre it.
            Pag++; Cadena='-'+Padre.Str(Pag)+'-';
            g.drawString(Cadena,(Izda-g.getFontMetrics().stringWidth(Cadena))>>1,AltoPag-50);
            g.dispose();
        }
    }

    /**
     * Year index 0 stands for 1999 and month index 0 for January.
     */
    public void HazMesX() { int Ano=Padre.QueAno.ItemIndex(), Mes=Padre.QueMes.ItemIndex();
        Idioma=Padre.Idioma;
        if (Ano>=0 & Mes>=0) Desplaza(1999+Ano,Mes+1);
        }

    /**
     * Fills Semana with Hueco blank cells, then "1" up to the month's length, then blanks up to 42
     * cells. For January 2000, Previo=1999 gives 1999+499-19+4=2483, and 2483%7=5, so day 1 sits
     * in column 5 and its 31 days fill cells 5 to 35.
     */
    public void Desplaza(int Ano, int Mes) {
        int Previo=Ano-1, Dias=DiasMes(Ano,Mes);
        // Huecos antes del dia 1; la semana empieza en lunes
        int Hueco=(Previo+Div(Previo,4)-Div(Previo,100)+Div(Previo,400)+PasanEn(Ano,Mes))%7;
        Semana.removeAllElements();
        for (int I=0; I<42; I++) {
            if (I<Hueco | I>=Dias+Hueco) Semana.addElement(" ");
            else Semana.addElement(Padre.Str(I-Hueco+1));
            }
        }

    /**
     * Sums the days of the months before Mes: March 2000 gives 31+29=60.
     */
    public int PasanEn(int Ano, int Mes) { int Dias=0;
        for (int I=1; I<Mes; I++) Dias+=DiasMes(Ano,I);
        return Dias;
        }

    /**
     * & binds tighter than |, so a year is leap when divisible by 4 but not 100, or by 400: 1900
     * is not, 2000 is.
     */
    public boolean Bisiesto(int Ano) {
        return Ano%4==0 & Ano%100!=0 | Ano%400==0;
        }

    public int DiasMes(int Ano, int Mes) { int Dias;
        switch (Mes) {
            case 2: { Dias=Bisiesto(Ano) ? 29 : 28; break; }
            case 4: case 6: case 9: case 11: { Dias=30; break; }
            default: { Dias=31; break; }
            }
        return Dias;
        }

    /**
     * Equals int division truncating toward zero: Div(57,27)=2 and Div(-4,27)=0, so a click inside
     * the 4-pixel margin still maps to column 0.
     */
    public int Div(int A, int B) {
        return (A-A%B)/B;
        }

    /**
     * Clipboard owner whose loss-of-ownership callback does nothing.
     */
    static class ClipboardObserver implements ClipboardOwner {
        public void lostOwnership(Clipboard S, Transferable T) { } }
} // FIN page70
