/*
 * A slingshot game drawn with Processing: snowmen drift sideways above a snowy field, the player
 * pulls a sling inside the field band and releases to launch snowballs that arc under gravity, and
 * a hit snowman bursts into falling parts. Each frame, draw() moves and draws the snowmen while
 * counting the live ones, then draws the sling and scores, then moves the snowballs, drops those
 * gone off-screen and tests the rest for hits. The mode runs PRE to PLAY on the first press, PLAY
 * to POST once no snowman is alive, and POST back to PLAY on a release after resetsnow().
 * drawsling() stores the pull point in tx, ty each frame, and the snowball constructor reads it
 * there.
 */
import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;
import processing.core.PFont;

public class snowno extends PApplet {
	
	String endtext="You have rescued your snowy field from the snowman menace!\n\nHappy Holidays!\n\n", afterendtext="\n(Click to Retry)";
	
	String intotext;

	
	long timestart;
	
	int HOWMANY=10;

	/**
	 * Dead snowmen stay in this set and are still drawn and hit-tested as falling debris until
	 * resetsnow() replaces the set.
	 */
	HashSet snowmen=new HashSet(); 
	
	float BALLSIZE=15;
	
	float GRAV=.2f;
	
	
	float tx, ty;//tx, ty, the target of sling....
	
	HashSet snowballs=new HashSet();
	
	
	

	
	int PRE=0;
	int PLAY=1;
	int POST=2;
	
	/**
	 * Moves PRE to PLAY in mousePressed, PLAY to POST in draw, and POST to PLAY in mouseReleased.
	 */
	int gamemode=PRE;
	
	
	public void setup() {
	    size(500, 500);
	    frameRate(60);
	    PFont f = loadFont("AlbaSuper-24.vlw");
	    textFont(f, 24);
	    intotext="A small fotilla of menacing snowmen are hovering menacingly over your fair snowy field in a menacing manner!\n\n";
	    intotext+="Click to begin and use your trusty snow-slingshot to protect your skies from this icy menace!\n\n";
	    

	    		for(int i=0;i<HOWMANY;i++) {
	    	    	snowmen.add(new snowman());
	    		}
	}
	
	public void resetsnow() {
		snowmen=new HashSet();
		snowballs=new HashSet();
		for(int i=0;i<HOWMANY;i++) {
	    	snowmen.add(new snowman());
		}
		
		ballsused=0;
		// Restarting the clock here makes the retry click the start of the timed run.
		timestart=millis();
	}
	
	
	int ballsused=0;
	long endtime;
	
	public void showscores() {
		fill(60,60,200);
		// endtime only advances during PLAY, so in POST the shown time stays frozen at the last
		// played frame.
		if(gamemode==PLAY) endtime=millis();
		// Rounds to tenths of a second, e.g. 12345 ms gives 123.45, then 123, then 12.3.
		float secs=(round((endtime-timestart)/100f)/10f);
		text("time: "+secs, 20,height-20);
		text("snowballs used: "+ballsused, 260,height-20);
		
	}
	
	public void introtext() {
		fill(60,60,200);
		text(intotext, 20,20, width-40,height-100-20);
	}
	public void aftertext() {
		fill(60,60,200);
		text(endtext, 20,20, width-40,height-100-20);
		text(afterendtext, 170,height-100);
		
	}
	
	
	public void draw() {
	    background(128,128,255);
	    
	    fill(255);
	    noStroke();
	    rect(0,height-100,width,100);
	    
	    //draw snowmen
	    
	    //count the snowmen still alive
	    int countswarm=0;
	    // Live snowmen are counted before this frame's collisions, so the kill of the last one
	    // switches to POST on the next frame.
	    for(Iterator iter2=snowmen.iterator();iter2.hasNext();) {
	    	snowman sn=(snowman) iter2.next();
	    	sn.move();
	    	sn.draw();
	    	if(sn.life!=sn.DEAD) countswarm++;
	    	  
	    }
	    
	    //////////////////////
	    //draw sling
	    drawslingsticks();
	    drawsling();
	    
	    
	    
	    if(gamemode!=PRE) showscores();
	    
	    //draw snowballs
	    for(Iterator iter=snowballs.iterator();iter.hasNext();) {
	    	snowball ball=(snowball) iter.next();
	    	ball.move();
	    	 ball.draw();
	        if(ball.offscreenForGood()) {
	        	iter.remove();
	        	continue;
	        }
	        
	        //look for collisions
	        boolean killedball=false;
	        // Every snowman the ball overlaps this frame is hit, including dead ones, whose struck
	        // part gets launched again.
	        for(Iterator iter2=snowmen.iterator();iter2.hasNext();) {
	        	snowman sn=(snowman) iter2.next();
	        	
	        	if(sn.hitBy(ball)) {
	        		//remove the ball only once
	        		if(!killedball) {
	        			iter.remove();
	        			killedball=true;
	        		}
	        		sn.kill(ball);
	        	}
	        	
	        }
	    }
	    
	    
	    
	    if(gamemode==PRE) introtext();
	    if(gamemode==PLAY) {
	    	if(countswarm==0) gamemode=POST;
	    }
	    
	    if(gamemode==POST) aftertext();
	   
	  }

	
	
	public void drawslingsticks() {
		
		//sling sticks
    	strokeWeight(5);
    	stroke(150,131,68);//dark yellow
    	line(width/2, height-100, width/2,height-120);
    	line(width/2, height-120, width/2-20,height-140);
    	line(width/2, height-120, width/2+20,height-140);
		
	}
	
	public void mouseReleased() {
		if(gamemode==PLAY){
		// The ball starts from tx, ty as set by the last drawsling() call. The press that leaves
		// PRE is released in PLAY, so it also fires a ball.
		snowballs.add(new snowball());
		ballsused++;
		}
		// Checked after the PLAY branch, so the retry click resets without firing.
		if(gamemode==POST) {
			resetsnow();
			gamemode=PLAY;
		}
		
	}
	
	public void mousePressed() {
		if(gamemode==PRE) timestart=millis();
		if(gamemode==PRE) gamemode=PLAY;
		
	}
	
	public void drawsling() {
		//draw sling
    	strokeWeight(2);
    	stroke(255,128,128);//lightred
    	tx=mouseX;
    	ty=mouseY;
    	// Clamps the pull point to the field band, at or below its top edge at height-100.
    	if(ty<height-100) ty=height-100;
    	
    	
    	if(mousePressed) {
    		noFill();
    		ellipse(tx,ty,BALLSIZE,BALLSIZE);
    		line(tx,ty, width/2-20,height-140);
        	line(tx,ty, width/2+20,height-140);

    	}else {
        	line(width/2-20,height-140, width/2+20,height-140);//slingshot elastic
    	}
		
	}
	
	

	class snowman {
		
		float ball1, ball2, ball3;//sizes of circles
		float x1,y1, x2,y2, x3,y3;//positions of circles; 1-3 are top, middle, bottom respectively
		float s1,s2,s3,s4,s5,s6;//offsets for sticks
		float s1x, s1y, s2x, s2y;//position of sticks
		float hatx,haty;
		float hatsize;
		float nx,ny;//position of nose
		float speedxmain;//x movement of the whole snowman
		float speedymain;
		int ALIVE=0;
		int DEAD=1;
		int life;
		float speedx1, speedy1;
		float speedx2, speedy2;
		float speedx3, speedy3;
		float speedxstick1, speedystick1;
		float speedxstick2, speedystick2;
		float speedxhat, speedyhat; 
		int whathit;//which part of snowman have you hit!?
		
		snowman() {
			//randomly scattered around
			float tx=random(20,width-20);
			float ty=random(40,height-200);
			
			// Diameters fall in 16 to 24, 21 to 28 and 32 to 40 for the head, body and base.
			this.ball1=20+(random(0,8)-4);
			this.ball2=26+(random(0,7)-5);
			this.ball3=38+(random(0,8)-6);
			
			this.x3=tx;
			this.x2=tx;
			this.x1=tx;
			// Centres sit 0.4 of each diameter apart, so the circles overlap, e.g. ball1 20 and
			// ball2 26 put the head 18.4 above the body, against a radius sum of 23.
			this.y1=ty-(ball2*.4f)-(ball1*.4f);
			this.y2=ty;
			this.y3=ty+(ball2*.4f)+(ball3*.4f);
			
			this.s1=random(0,6)-3;//each of the original sticks relative y
			this.s2=random(0,6)-3;
			this.s3=random(0,6)-3;
			this.s4=random(0,6)-3;
			this.s5=random(0,6)-3;
			this.s6=random(0,6)-3;
			
			
			
			////positions
			s1x=tx-(ball2*.5f);
			s1y=ty;
			s2x=tx+(ball2*.5f);
			s2y=ty;
			
			hatx=tx;
			haty=y1-(ball1/2);
			hatsize=ball1;
			
			nx=random(0,8)-4;//nose only stuff
			ny=random(0,8)-4;
			
			life=ALIVE;
			
			// speedymain keeps its default 0, so vertical burst speeds come only from the ball and
			// the jitter.
			speedxmain=random(0,10)-5;
			
		}
		
		public float plusorminus(float howmuch) {
			// Returns a value in the range from -howmuch up to, but not including, howmuch.
			return random(howmuch*2)-howmuch;
		}
		
		public void kill(snowball ball) {
			float momnt=3;//mometum transferred
			if(this.life!=DEAD) {//first time
				this.life=DEAD;
				// Each part gets the mean of the snowman's and the ball's velocity plus up to 3 of
				// jitter, e.g. speedxmain 2 and ball.xs 6 give 4 plus or minus 3.
				this.speedx1=((speedxmain+ball.xs)/2)+plusorminus(momnt);
				this.speedy1=((speedymain+ball.ys)/2)+plusorminus(momnt);
				this.speedx2=((speedxmain+ball.xs)/2)+plusorminus(momnt);
				this.speedy2=((speedymain+ball.ys)/2)+plusorminus(momnt);
				this.speedx3=((speedxmain+ball.xs)/2)+plusorminus(momnt);
				this.speedy3=((speedymain+ball.ys)/2)+plusorminus(momnt);
				this.speedxstick1=((speedxmain+ball.xs)/2)+plusorminus(momnt);
				this.speedystick1=((speedymain+ball.ys)/2)+plusorminus(momnt);
				this.speedxstick2=((speedxmain+ball.xs)/2)+plusorminus(momnt);
				this.speedystick2=((speedymain+ball.ys)/2)+plusorminus(momnt);
				this.speedxhat=((speedxmain+ball.xs)/2)+plusorminus(momnt);
				this.speedyhat=((speedymain+ball.ys)/2)+plusorminus(momnt);
				
				
				
				
			}else {//you've already been hit, throw random little ball off
				// whathit was set by hitBy() just before this call. Sticks and hat keep their
				// course.
				if(whathit==1) {
					this.speedx1=((speedxmain+ball.xs)/2)+plusorminus(momnt);
					this.speedy1=((speedymain+ball.ys)/2)+plusorminus(momnt);
					
				}
				if(whathit==2) {
					this.speedx2=((speedxmain+ball.xs)/2)+plusorminus(momnt);
					this.speedy2=((speedymain+ball.ys)/2)+plusorminus(momnt);
					
				}
				if(whathit==3) {
					this.speedx3=((speedxmain+ball.xs)/2)+plusorminus(momnt);
					this.speedy3=((speedymain+ball.ys)/2)+plusorminus(momnt);
					
				}
			}
			
		}
	
		public boolean hitBy(snowball ball) {
			// Doubling the distance and comparing it with the sum of diameters is the
			// circle-overlap test. Head, body and base are tried in that order, and the first
			// overlap wins.
			if((sqrt(pow(x1-ball.x,2)+pow(y1-ball.y,2)))*2<BALLSIZE+ball1) {
				whathit=1;
				return true;
			}
			if((sqrt(pow(x2-ball.x,2)+pow(y2-ball.y,2)))*2<BALLSIZE+ball2) {
				whathit=2;
				return true;
			}
			if((sqrt(pow(x3-ball.x,2)+pow(y3-ball.y,2)))*2<BALLSIZE+ball3) {
				whathit=3;
				return true;
			}
			
			return false;//missed
		}
		
		
		public void move() {
			//update positions
			
			
			if(life==ALIVE) {
				// Pulling 0.3 per frame toward the middle makes the snowman sway back and forth.
				// All parts share x, so x3 stands for the whole snowman.
				if(x3<width/2) {//turn around
					speedxmain+=.3f;
				}else{
					speedxmain-=.3f;
				}
				this.x1+=speedxmain;
				this.x2+=speedxmain;
				this.x3+=speedxmain;
				this.s1x+=speedxmain;
				this.s2x+=speedxmain;
				this.hatx+=speedxmain;
				
				//bounce off walls
				if(x3<ball3) speedxmain=abs(speedxmain)*.75f;
				if(x3>width-ball3) speedxmain=abs(speedxmain)*-.75f;
				
				
			}else {//parts fly apart and fall
				// Dead parts fly and fall with no floor check.
				x1+=speedx1;
				y1+=speedy1;
				x2+=speedx2;
				y2+=speedy2;
				x3+=speedx3;
				y3+=speedy3;
				s1x+=speedxstick1;
				s1y+=speedystick1;
				s2x+=speedxstick2;
				s2y+=speedystick2;
				hatx+=speedxhat;
				haty+=speedyhat;
				
				
				speedy1+=GRAV;
				speedy2+=GRAV;
				speedy3+=GRAV;
				speedystick1+=GRAV;
				speedystick2+=GRAV;
				speedyhat+=GRAV;
			}
			
		}
		
		public void draw() {
			
			stroke(0);
	        strokeWeight(4);
	        fill(255);
	        //draw parts
	        ellipse(x1,y1,ball1,ball1);
	        ellipse(x2,y2,ball2,ball2);
	        ellipse(x3,y3,ball3,ball3);
	        
	        noStroke();
	        // Repainting without a stroke covers the outlines where the circles overlap, leaving
	        // only the outer edge.
	        ellipse(x1,y1,ball1,ball1-1);
	        ellipse(x2,y2,ball2,ball2-1);
	        ellipse(x3,y3,ball3,ball3-1);
	        
	        
	        
	        //sticks
	        strokeWeight(3);
	        stroke(150,131,68);//dark yellow
	        //stick1
	        line(s1x, s1y, s1x-(ball2*.5f),s1y+s1);
	        line(s1x-(ball2*.5f), s1y+s1,s1x-ball2,s1y+s2);
	        line(s1x-(ball2*.5f), s1y+s1,s1x-ball2,s1y+s3);
	        
	        //stick2
	        line(s2x, s2y, s2x+(ball2*.5f),s2y+s4);
	        line(s2x+(ball2*.5f), s2y+s4,s2x+ball2,s2y+s5);
	        line(s2x+(ball2*.5f), s2y+s4,s2x+ball2,s2y+s6);
	        
	        
	        //hat
	        fill(0);
	        stroke(0);
	        // The hat crown is half the hat size wide and 0.75 of it tall, and sits on a brim one
	        // eighth of the hat size thick.
	        rect(hatx-(hatsize/4),haty-(hatsize*.75f),hatsize/2,hatsize*.75f);
	        rect(hatx-(hatsize/2),haty,hatsize,hatsize/8);
	        
	        
	        //eyes use ball1
	        ellipse(x1-(ball1/4),y1-(ball1/6),2,2);
	        ellipse(x1+(ball1/4),y1-(ball1/6),2,2);
	        //nose
	        stroke(247,179,33); //orange
	        line(x1,y1,x1+nx,y1+ny);
			
		}
		
		
	}
	
	class snowball {
		
		float x,y;
		float xs, ys;
		snowball(){
			x=tx; y=ty;
			float xgoal=width/2;
			float ygoal=(height-140);
			
			// Speed is a quarter of the vector from the pull point to the sling fork, e.g. pulling
			// to (250, 480) on a 500 by 500 window gives xs 0 and ys -30.
			xs=(xgoal-tx)/4;//speedx
			ys=(ygoal-ty)/4;//speedy
			
		}
		
		public void draw() {
			stroke(0);
	        strokeWeight(3);
	        fill(255);
	        ellipse(x, y, BALLSIZE, BALLSIZE);
		}
		
		public void move() {
			x+=xs;
			y+=ys;
			ys+=GRAV;
			
		}
		
		public boolean offscreenForGood() {
			// A ball is dropped only once it is 20 pixels past a side edge and still moving
			// outward, or above the top and still rising. Downward exit is not tested.
			if(x<-20&&xs<0) return true;
			else if(x>width+20&&xs>0) return true;
			
			
			if(y<-20&&ys<0) return true;
			//rest of screen always on screen
			
			return false;
		}
		
	}
	

	public static void main(String _args[]) {
	    // Starts the sketch by handing PApplet this class's name.
	    PApplet.main(new String[] { snowno.class.getName() });
	}
}
