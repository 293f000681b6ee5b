/*
 * Plays six MIDI tracks loaded as resources named 1.mid to 6.mid, tracking which one is current.
 * The constructor and loadPlayers build the players; track 0 loops forever and the others play
 * once. playSound stops the other tracks when the track changes, prepares and starts the requested
 * one, and rebuilds every player after a failure.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class DDGAudio
{
    private WrestlerCanvas game;
	Player [] players;
	public byte currentTrack;
	
	public DDGAudio(WrestlerCanvas game)
	{
		this.game=game;
		// -1 means no track is current; stopAll and loadPlayers reset it to this.
		currentTrack=-1;
		players=new Player[6];
		InputStream is=null;
		for (int i=0; i<players.length; i++) 
		{ 
			try 
			{
				is=this.getClass().getResourceAsStream( "/"+(i+1)+".mid" );
				players[i]= Manager.createPlayer( is,"audio/midi" );
				players[i].setLoopCount(1);
			}
			catch(Exception e) 
			{
				System.out.println("DDGAudio Constructor: "+e);
			}
		}
		players[0].setLoopCount(-1);
	}
	private void loadPlayers() 
	{
		// The old players are closed before they are replaced, which frees their resources.
		for (int i=0; i<players.length; i++) 
		{ 
			try { players[i].close(); } catch(Exception e) {}
		}
		currentTrack=-1;
		players=new Player[6];
		InputStream is=null;
		for (int i=0; i<players.length; i++) 
		{ 
			try 
			{
				is=this.getClass().getResourceAsStream( "/"+(i+1)+".mid" );
				players[i]= Manager.createPlayer( is,"audio/midi" );
				players[i].setLoopCount(1);
			}
			catch(Exception e)
			{
			  System.out.println("DDGAudio Constructor: "+e);
			}
		}
		players[0].setLoopCount(-1);
	}
	public final void playSound(byte track) 
	{
		 // only play when sound is switched on in the settings
		 if (game.config.soundOn)
		 {
		  // stopAll deallocates every player, so the new track must be realized and prefetched
		  // again; replaying the current track skips this step.
		  if (currentTrack>=0 && currentTrack!=track)
		   { 
			 stopAll(); 
			 try 
			  { 
			   players[track].realize(); 
			   players[track].prefetch(); 
			  }
			 catch(Exception e) 
			  {
			    System.out.println("DDGAudio.playSound().prefetch(): "+e); 
				// Rebuilding closes all old players and sets currentTrack back to -1.
				loadPlayers();
			  }
		   }
		    
		  try 
		  {
		   if (track>=0)
		   {
		    players[track].stop(); 
			players[track].start(); 
			currentTrack=track; 
		   } 
		  }
		   catch(Exception e) 
		   {
		     System.out.println("DDGAudio.playSound().start(): "+e);
			loadPlayers();
		   }
		 }
	}
	public final void stopAll() 
	{ 
		for (byte i=0;i<players.length;i++) stopSound(i); stopSound((byte)0); 
		currentTrack=-1; 
	}
	private void stopSound(byte s)
	{ 
		try 
		{ 
			// Stopping alone would keep the player's acquired resources; deallocate releases them.
			players[s].stop(); 
			players[s].deallocate(); 
		} 
		catch(Exception e) 
		{
		  System.out.println("DDGAudio.stopSound().stop(): "+e);
		} 
	}
}
