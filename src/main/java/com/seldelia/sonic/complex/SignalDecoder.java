package com.seldelia.sonic.complex;

public class SignalDecoder {

	int lastReceivedBlockNo;
	int nextReceiveBlockIndex = 0;
	boolean signalAlreadyProcessed = false;
	int noOfBlockRequired = 16;
	int[] lastCodeReceived = new int[noOfBlockRequired];
	int[] codeReceived= new int[noOfBlockRequired];
	FrequencyDecoder fd = new FrequencyDecoder();

	/**
	 * Takes one code per call and returns a display string, a status word or null. -1 clears the
	 * buffers and is not stored.
	 */
	public String setNextCode(int code){
		String result = null;
		if(code==-1){
			nextReceiveBlockIndex=0;
			signalAlreadyProcessed=false;
			for(int i=0;i<noOfBlockRequired;i++){
				lastCodeReceived[i]=-1;
				codeReceived[i]=-1;
			}
			return result;
		}

		// Code 0 separates messages. A partial, undecoded message is merged with the previous one
		// before decoding, then becomes the previous one.
		if(code==FrequencyDecoder.DECODE_OK){
			//new message starts, it should have all the block of the last signal
			//so the last signal will be processed
			if(nextReceiveBlockIndex>0 && !signalAlreadyProcessed){
				int[] mergeResult=new int[noOfBlockRequired];

				//if the block miss, do not process the last signal
				if(nextReceiveBlockIndex<noOfBlockRequired){

					fill(codeReceived, lastCodeReceived, mergeResult);

					codeReceived=mergeResult.clone();
					// The merge is decoded only if it filled the last slot.
					if(codeReceived[noOfBlockRequired-1]!=-1){
						int re = fd.decrypt(codeReceived);
						if(re==FrequencyDecoder.DECODE_OK){
							result = "(Merge) "+fd.indoorCode+"  "+fd.yearCode+"."+fd.monthCode+"."+fd.dayCode+"   "+fd.hourCode+":"+fd.minuteCode+":"+fd.secondCode;
						}else if(re == FrequencyDecoder.DECODE_OUTOFSYNC){
							result = "syncfail";
						}else{
							result = "mergefail";
						}
					}else{
						result = "blockmiss";
					}
				}

			}

			//refresh a new message
			for(int i=0;i<noOfBlockRequired;i++){
				lastCodeReceived[i]=codeReceived[i];
				codeReceived[i]=-1;
			}
			signalAlreadyProcessed=false;
			// After a fully decoded message the index is 0, so this becomes 0 and case 1 cannot
			// fire for the next message.
			lastReceivedBlockNo=nextReceiveBlockIndex;
			nextReceiveBlockIndex=0;
			return result;
		}

		if(!signalAlreadyProcessed){
			//save the received code frequency
			codeReceived[nextReceiveBlockIndex]=code;
			// The wrap to 0 after 16 blocks is what triggers case 2.
			nextReceiveBlockIndex=(nextReceiveBlockIndex+1)%noOfBlockRequired;
			//case 1: current blocks plus the blocks of the last message make a full signal
			if(noOfBlockRequired==nextReceiveBlockIndex+lastReceivedBlockNo){
				int[] mergeResult=new int[noOfBlockRequired];
				for(int i=0;i<nextReceiveBlockIndex;i++){
					mergeResult[i]=codeReceived[i];
				}
				for(int i=0;i<lastReceivedBlockNo;i++){
					mergeResult[nextReceiveBlockIndex+i]=lastCodeReceived[i];
				}
				for(int i=0;i<lastReceivedBlockNo;i++){
					codeReceived[nextReceiveBlockIndex+i]=lastCodeReceived[i];
				}
				//decryption
				int rc = fd.decrypt(mergeResult);
				if(rc==FrequencyDecoder.DECODE_OK){
					for(int i=0;i<lastReceivedBlockNo;i++){
						codeReceived[nextReceiveBlockIndex+i]=lastCodeReceived[i];
					}
					// Collection stops until the next separator.
					nextReceiveBlockIndex=0;
					signalAlreadyProcessed=true;
					result = "(Append) "+fd.indoorCode+"  "+fd.yearCode+"."+fd.monthCode+"."+fd.dayCode+"   "+fd.hourCode+":"+fd.minuteCode+":"+fd.secondCode;
				}


				//case 2: all block received, just decode, target message
			}else if(nextReceiveBlockIndex==0){
				int rc = fd.decrypt(codeReceived);
				if(rc==FrequencyDecoder.DECODE_OK){
					result = fd.indoorCode+"  "+fd.yearCode+"."+fd.monthCode+"."+fd.dayCode+"   "+fd.hourCode+":"+fd.minuteCode+":"+fd.secondCode;
				}else if(rc == FrequencyDecoder.DECODE_OUTOFSYNC){
					result = "syncfail";
				}else{
					result = "errorsignal";
				}
				signalAlreadyProcessed=true;
			}
		}

		return result;
	}

	/**
	 * Unlike code -1, this also clears lastReceivedBlockNo.
	 */
	void resetStatus(){
		for(int i=0;i<noOfBlockRequired;i++){
			lastCodeReceived[i]=-1;
			codeReceived[i]=-1;
		}
		nextReceiveBlockIndex=0;
		lastReceivedBlockNo=0;
		signalAlreadyProcessed=false;
	}

	//fills the missing (-1) blocks of fSeq with blocks of bSeq into theResult
	boolean fill(int[] fSeq,int[] bSeq,int[] theResult){
		int iterator=0;
		int iteratorTwo=0;
		int missingBlock=0;
		for(int i=0;i<noOfBlockRequired;i++){
			if(fSeq[i]==-1){
				missingBlock++;
			}
		}

		// With no gaps, fSeq is copied unchanged.
		if(missingBlock==0){
			for(int i=0;i<noOfBlockRequired;i++){
				theResult[i]=fSeq[i];
			}
			return true;
		}

		// Walks fSeq in order. Where bSeq disagrees, bSeq blocks are copied in until the missing
		// count is used up, then the fSeq block follows. Always returns true.
		for(int i=0;i<noOfBlockRequired;i++){
			Boolean stop=false;
			while(!stop && iterator<noOfBlockRequired && iteratorTwo<noOfBlockRequired){
				if(bSeq[iterator]==-1){
					theResult[iteratorTwo]=fSeq[i];
					iteratorTwo++;
					stop=true;
				}else if(fSeq[i]==bSeq[iterator]){
					theResult[iteratorTwo]=fSeq[i];
					iteratorTwo++;
					stop=true;
				}else{
					if(missingBlock>0){
						while(missingBlock>0 && iterator<noOfBlockRequired && fSeq[i]!=bSeq[iterator]){
							theResult[iteratorTwo]=bSeq[iterator];
							missingBlock--;
							iterator++;
							iteratorTwo++;
						}
						if(iteratorTwo<noOfBlockRequired){
							theResult[iteratorTwo]=fSeq[i];
							iteratorTwo++;
						}
						stop=true;
					}else{
						theResult[iteratorTwo]=fSeq[i];
						iteratorTwo++;
						stop=true;
					}
				}
				iterator++;
			}
		}
		return true;
	}
}
