package com.evrovan.speech.core;

public enum VoiceType {
    PCM, MP3
}
