package com.obtario.player.audioplayer.state;

public interface Subject {

	//  this is the one that add observers
	public void registerObserver(Observer obs);
	
	// this is called when you want to remove some observers
	public void removeObserver(Observer obs);
	
	// this is called when you wants to notify the observers on some events...
	public void notifyObservers(String superCaller);
}
