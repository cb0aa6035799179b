/*
 * A menu page with seven hot rectangles on the owner's canvas. Sobre handles hovering: it draws
 * the "L00B" image for the rectangle under the pointer and restores the previous one. Pulsa
 * handles clicks: it draws the "L00C" image and VeteA moves the owner to another page or exits. A
 * separate rectangle opens help. Z holds the currently drawn rectangle, so PonEn can repaint the
 * old area before loading a new image.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class Page10{
	public Pagina Padre;
	/**
	 * Z is 0 when nothing is highlighted. X,Y are where the last image went. Tipo is 0 while
	 * hovering and 1 on a click.
	 */
	public int Z,X,Y,Idioma,Tipo;
	public boolean Visto;

	public Page10(Pagina Pag){
		Padre=Pag;
		Z=0;
		Visto=false;
	}

   //es el sobre
   public boolean Sobre(int qx,int qy){
   	Visto=false;
   	Tipo=0;
   	// When rectangles overlap, the later test wins. Each hit goes through PonEn, which sets Visto.
   	if(Padre.EstaEn(qx,qy,479,88,131,128)) PonEn(1);
		if(Padre.EstaEn(qx,qy,161,146,306,241)) PonEn(2);
		if(Padre.EstaEn(qx,qy,249,0,128,128)) PonEn(3);
		if(Padre.EstaEn(qx,qy,27,91,128,128)) PonEn(4);
		if(Padre.EstaEn(qx,qy,26,318,131,130)) PonEn(5);
		if(Padre.EstaEn(qx,qy,472,318,129,128)) PonEn(6);
		if(Padre.EstaEn(qx,qy,307,416,31,31)) PonEn(7);
   	// Off every rectangle, the old highlight is erased by switching to area 0.
   	if(!Visto) VeteA(00);
   	//ayuda
   	Visto|=Padre.EstaEn(qx,qy,594,14,25,34);
   	return Visto;
   }

	public void Pulsa(int qx,int qy){
		Visto=false;
		Tipo=1;
		//ayuda
		if(Padre.EstaEn(qx,qy,594,14,25,34)) Padre.Ayuda();
		else if(Padre.EstaEn(qx,qy,479,88,131,128)) VeteA(01);
		else if(Padre.EstaEn(qx,qy,161,146,306,241)) VeteA(02);
		else if(Padre.EstaEn(qx,qy,249,0,128,128)) VeteA(03);
		else if(Padre.EstaEn(qx,qy,27,91,128,128)) VeteA(04);
		else if(Padre.EstaEn(qx,qy,26,318,131,130)) VeteA(05);
		else if(Padre.EstaEn(qx,qy,472,318,129,128)) VeteA(06);
		else if(Padre.EstaEn(qx,qy,307,416,31,31)) VeteA(07);
		// A help click leaves Visto false, so the highlight is cleared as well.
		if(!Visto) VeteA(00);
	}

	public void VeteA(int Cual){
		PonEn(Cual);
		switch(Cual){
			// Areas 1 to 6 jump to other pages and 7 exits. Area 0 only clears the highlight.
			case 01:Padre.Avanza(40);break;
			case 02:Padre.Avanza(20);break;
			case 03:Padre.Avanza(50);break;
			case 04:Padre.Avanza(60);break;
			case 05:Padre.Avanza(80);break;
			case 06:Padre.Avanza(70);break;
			case 07:Padre.Salir();break;//Salida
		}
	}

	public void PonEn(int Cual){
		// A click always reloads so the pressed image replaces the hover one. RePinta runs before
		// Z changes, so it repaints the rectangle being left.
		if(Cual!=Z | Tipo==1){
			RePinta();
			Z=Cual;
			switch(Z){
				case 00:break;
				case 01:Carga(Cual,(Tipo==0?"L00B1":"L00C1"));break;
				case 02:Carga(Cual,(Tipo==0?"L00B2":"L00C2"));break;
				case 03:Carga(Cual,(Tipo==0?"L00B3":"L00C3"));break;
				case 04:Carga(Cual,(Tipo==0?"L00B4":"L00C4"));break;
				case 05:Carga(Cual,(Tipo==0?"L00B5":"L00C5"));break;
				case 06:Carga(Cual,(Tipo==0?"L00B6":"L00C6"));break;
				case 07:Carga(Cual,(Tipo==0?"L00B7":"L00C7"));break;
			}
		}
		// Any highlighted area also redraws the owner's Carteles on top of the image.
		Visto=(Cual!=0);
		if(Visto){
			Graphics Gim=Padre.getGraphics();
			Padre.Carteles(Gim);
			Gim.dispose();
		}
	}

	public void RePinta(){
		switch(Z){
			case 01:	Padre.repaint(479,88,131,128);break;
			case 02:	Padre.repaint(161,146,306,241);break;
			case 03:	Padre.repaint(249,0,128,128);break;
			case 04:	Padre.repaint(27,91,128,128);break;
			case 05:	Padre.repaint(26,318,131,130);break;
			case 06:	Padre.repaint(472,318,129,128);break;
			case 07:	Padre.repaint(307,416,31,31);break;
		}
	}

   //carga imagen
	public void Carga(int Cual,String Nombre){
		Image Imagen=Padre.getToolkit().getImage("Imagenes/"+Nombre+".jpg");
		try{
			MediaTracker Seguimiento=new MediaTracker(Padre);
			Seguimiento.addImage(Imagen,0);
			// Blocks until the image has loaded. An interrupt skips the drawing silently.
			Seguimiento.waitForID(0);
			Seguimiento.removeImage(Imagen);
			switch(Cual) {
				// Each position is the corner of the matching hot rectangle, so the image covers
				// exactly that area.
				case 01:X=479;Y=88;break;
				case 02:X=161;Y=146;break;
				case 03:X=249;Y=0;break;
				case 04:X=27;Y=91;break;
				case 05:X=26;Y=318;break;
				case 06:X=472;Y=318;break;
				case 07:X=307;Y=416;break;
			}
			Graphics g=Padre.getGraphics();
			g.drawImage(Imagen,X,Y,Padre);
			g.dispose();
			Imagen=null;
			System.gc();
        }catch (InterruptedException e){}
   }
}
