package ex.ss.lib.net
